/*
 * Base type for the Dial option chain. Each handler edits the option and then normally calls
 * getNext().handle. init sorts handlers by getPriority in ascending order and wires them together
 * through setNext.
 */
package com.zenvilix.asterisk.handler.dial_local_chain.option;

import com.zenvilix.asterisk.entity.DialLocalOption;
import com.zenvilix.asterisk.entity.R;

import org.asteriskjava.fastagi.AgiChannel;
import org.asteriskjava.fastagi.AgiException;
import org.asteriskjava.fastagi.AgiRequest;

public abstract class DialLocalOptionHandler {
	/*
	 * 下一任处理员
	 */
	protected DialLocalOptionHandler next;

	/*
	 * 获取优先级
	 * 优先级越小，越优先
	 */
	public abstract int getPriority();

	public abstract R handle(DialLocalOption option, AgiRequest request, AgiChannel channel) throws AgiException;

	public DialLocalOptionHandler getNext() {
		return next;
	}

	public void setNext(DialLocalOptionHandler next) {
		this.next = next;
	}

}
