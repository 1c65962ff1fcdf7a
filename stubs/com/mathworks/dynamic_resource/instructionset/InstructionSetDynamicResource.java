package com.mathworks.dynamic_resource.instructionset;

import java.util.List;
import java.util.Map;

/** Stand-in for the notification service client that gives updated third-party download values per topic. */
public interface InstructionSetDynamicResource {

    /** Topic to JSON reply, for the topics that have a reply. */
    Map<String, String> getUpdatedValues(List<String> topics);
}
