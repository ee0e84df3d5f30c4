package com.calbevik.common.model.vip;

import com.calbevik.common.net.ResultBase;

/** Server answer carrying the user's VIP status. */
public class UserVipModel extends ResultBase<UserVipData> {
}
