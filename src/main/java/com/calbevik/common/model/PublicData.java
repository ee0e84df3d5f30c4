package com.calbevik.common.model;

import com.calbevik.common.net.ResultBase;

/** Server answer whose data is any JSON. */
public class PublicData extends ResultBase<Object> {
}
