// Stand-in for the Tencent QQ SDK class: no network.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
