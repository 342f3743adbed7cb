/*
 * Queue entry pairing a push extras processor with the JSON of one push's extras map; its id is
 * the processor's biz type string, not a per-item value.
 */
package com.prideren.shakesdk.job.push;

import com.prideren.shakesdk.job.JobItem;
import com.prideren.shakesdk.processor.packet.request.IPushExtrasProcessor;

public class PushProcessorJobItem implements JobItem<IPushExtrasProcessor,String>{

	private String json;
	private IPushExtrasProcessor processor;
	
	public PushProcessorJobItem(IPushExtrasProcessor processor,String json) {
		this.json = json;
		this.processor = processor;
	}

	@Override
	public IPushExtrasProcessor getProcessor() {
		return processor;
	}

	@Override
	public String getJob() {
		return json;
	}

	@Override
	public String getId() {
		return processor.getType();
	}


}
