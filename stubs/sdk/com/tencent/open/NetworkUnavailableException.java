package com.tencent.open;

/*
 * Stand-in for the QQ open SDK's NetworkUnavailableException: a QQ open-API request found no network.
 */
public class NetworkUnavailableException extends Exception {
}
