// Stand-in for the Qiniu cloud storage SDK's progress callback (com.qiniu.resumable.RputNotify):
// ResumableIO calls onNotify on its worker thread after each block is sent.
package com.qiniu.resumable;

public class RputNotify {

	public void onNotify(int blkIdx, int blkSize, BlkputRet ret) {
	}
}
