// Stand-in for the Tencent QQ SDK class: an HTTP status error.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
