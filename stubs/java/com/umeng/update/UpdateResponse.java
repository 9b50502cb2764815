// Stand-in written for this project for the Umeng update library, which can't be had: the (empty) answer of an update check.
package com.umeng.update;

public class UpdateResponse {
}
