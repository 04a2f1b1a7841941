package com.almevel.mumu.wrong.event;

/** Posted when the chapter popup is dismissed so the selection views can refresh. */
public class PointChangeEvent {
}
