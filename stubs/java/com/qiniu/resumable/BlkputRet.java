// Stand-in for the Qiniu cloud storage SDK's block result (com.qiniu.resumable.BlkputRet): what
// ResumableIO reports for each block sent.
package com.qiniu.resumable;

public class BlkputRet {

	/** Byte offset of the block's end in the file. */
	public long offset;
	public long crc32;
	public String host;
}
