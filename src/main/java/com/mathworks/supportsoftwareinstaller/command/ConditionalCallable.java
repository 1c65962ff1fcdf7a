/*
 * Wraps a task so that it runs only when a Boolean model reads true at the moment call is made.
 */
package com.mathworks.supportsoftwareinstaller.command;

import com.mathworks.wizard.model.Model;

final class ConditionalCallable implements java.util.concurrent.Callable<Boolean> {
    private final Model<Boolean> condition;
    private final java.util.concurrent.Callable<Boolean> task;

    ConditionalCallable(Model<Boolean> condition, java.util.concurrent.Callable<Boolean> task) {
        this.condition = condition;
        this.task = task;
    }

    public Boolean call() throws Exception {
        if (condition.get()) {
            return task.call();
        }
        // A skipped task counts as success, so the step carries on rather than reporting a
        // failure.
        return true;
    }
}
