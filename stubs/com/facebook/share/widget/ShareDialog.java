// Plain stand-in for the Facebook SDK's share dialog (a share service, not rebuilt here): the app
// only declares a field of this type.
package com.facebook.share.widget;

public class ShareDialog {
}
