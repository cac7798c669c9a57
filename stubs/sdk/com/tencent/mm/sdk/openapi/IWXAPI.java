package com.tencent.mm.sdk.openapi;

/*
 * Stand-in for the WeChat SDK's IWXAPI: the handle to the WeChat app. The app only keeps it, it
 * calls none of its methods.
 */
public interface IWXAPI {
}
