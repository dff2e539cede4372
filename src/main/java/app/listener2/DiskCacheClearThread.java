/*
 * Background thread that clears Glide's disk cache for the preview activity; Glide requires this
 * call off the main thread.
 */
package app.listener2;

import com.bumptech.glide.Glide;

import in.renvomex.fromphoto.videomaker.act.PreviewAct;

public class DiskCacheClearThread extends Thread {

	public final PreviewAct activity;

	public DiskCacheClearThread(PreviewAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Glide.get(activity).clearDiskCache();
	}

}
