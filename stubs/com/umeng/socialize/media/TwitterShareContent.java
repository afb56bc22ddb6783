/* Local stand-in for the social share service SDK (no server): only holds values; sharing goes to the system share chooser. */
package com.umeng.socialize.media;

public class TwitterShareContent extends BaseShareContent {
}
