// Stand-in for the TV maker's SDK enum com.tcl.tvmanager.vo.EnTCLInputSource (device only). The
// SDK's constant names are not known here; the app only picks the 18th constant (index 17).
package com.tcl.tvmanager.vo;

public enum EnTCLInputSource {
    SOURCE_0, SOURCE_1, SOURCE_2, SOURCE_3, SOURCE_4, SOURCE_5, SOURCE_6, SOURCE_7, SOURCE_8,
    SOURCE_9, SOURCE_10, SOURCE_11, SOURCE_12, SOURCE_13, SOURCE_14, SOURCE_15, SOURCE_16, SOURCE_17
}
