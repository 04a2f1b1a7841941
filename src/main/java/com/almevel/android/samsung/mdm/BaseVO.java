package com.almevel.android.samsung.mdm;

import java.io.Serializable;

/**
 * Common base of the value objects parsed from the device-policy server's replies.
 */
public class BaseVO implements Serializable {
}
