package com.almevel.android.samsung.mdm;

import java.io.Serializable;

/**
 * Base of the value objects the device-policy server sends (read with Gson).
 */
public class BaseVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
