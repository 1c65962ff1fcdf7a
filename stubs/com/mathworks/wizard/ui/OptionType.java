package com.mathworks.wizard.ui;

/** Stand-in for the installer framework's OptionType: the answers a question offers and which one is the default. */
public enum OptionType {
    YES_NO(Response.YES),
    OK_CANCEL(Response.OK);

    private final Response defaultResponse;

    OptionType(Response defaultResponse) {
        this.defaultResponse = defaultResponse;
    }

    public Response getDefaultResponse() {
        return defaultResponse;
    }
}
