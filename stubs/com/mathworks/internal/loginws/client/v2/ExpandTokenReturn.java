package com.mathworks.internal.loginws.client.v2;

/** Stand-in for the sign-in web service's ExpandTokenReturn (only unused code refers to it). */
public class ExpandTokenReturn {
}
