/*
 * Job run on the push thread: each item's JSON string is passed to the push extras processor
 * carried by that same item.
 */
package com.prideren.shakesdk.job.push;

import com.prideren.shakesdk.job.Job;
import com.prideren.shakesdk.processor.packet.request.IPushExtrasProcessor;

public class PushProcessorJob extends Job<PushProcessorJobItem> {

	@Override
	public Job getNewInstance() {
		return new PushProcessorJob();
	}

	@Override
	public void process(PushProcessorJobItem item) {
		IPushExtrasProcessor processor = item.getProcessor();
		processor.process(item.getJob());
	}
	
}
