package com.calbevik.common.ad.model;

import com.calbevik.common.net.ResultBase;

/** Risk-check answer carrying the ad configuration. */
public class AdModel extends ResultBase<AdData> {
}
