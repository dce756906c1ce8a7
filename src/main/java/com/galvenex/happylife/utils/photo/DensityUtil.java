package com.galvenex.happylife.utils.photo;

import com.galvenex.happylife.utils.DisplayUtils;

/**
 * DisplayUtils under the name its callers use.
 */
public class DensityUtil extends DisplayUtils {
}
