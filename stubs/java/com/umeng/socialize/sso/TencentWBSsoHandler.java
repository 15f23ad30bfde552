// Stand-in for the Umeng social SDK (com.umeng.socialize): a local sharing service that reaches no network.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
