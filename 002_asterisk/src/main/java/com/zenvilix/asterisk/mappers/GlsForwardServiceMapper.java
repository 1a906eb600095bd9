/*
 * Declares one parameterless query returning a single GlsForwardService entity.
 */
package com.zenvilix.asterisk.mappers;

import com.zenvilix.asterisk.entity.GlsForwardService;

public interface GlsForwardServiceMapper {

    GlsForwardService getPriority();
}
