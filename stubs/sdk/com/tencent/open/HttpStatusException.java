package com.tencent.open;

/*
 * Stand-in for the QQ open SDK's HttpStatusException: a QQ open-API request got an HTTP error status.
 */
public class HttpStatusException extends Exception {
}
