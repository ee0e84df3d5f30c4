package com.calbevik.common.model.website;

/** One web site entry of CApplication.webSiteDataList; no caller reads a member yet. */
public class WebSiteData {
}
