package com.miverel.neobrowser;

/**
 * CAUTION: Automatically generated code - DO NOT modify by hand. Modifications will be erased!
 */
public class DataBindingInfo {
}
