package com.mathworks.internal.loginws.client.v2;

/** Stand-in for the sign-in web service's LoginReturn (only unused code refers to it). */
public class LoginReturn {
}
