// Stand-in for the push SDK's custom message type (stubs/): the app reads nothing from it, and the
// stand-in delivers no custom messages, only notices.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
}
