/*
 * Reuses FastChengDuActivity, only pointing main_url at the more page in an instance initializer.
 */
package galsalia.tv.sntv.module.newsdisclose;

import galsalia.tv.sntv.tools.FileChangedString;

/**
 * 更多爆料：快报的"获取更多"网页，与快报页面是同一个页面，只是地址不同。
 */
public class FsatNewsMore extends FastChengDuActivity {
	{
		main_url = FileChangedString.File_kuai_main_url_more;
	}
}
