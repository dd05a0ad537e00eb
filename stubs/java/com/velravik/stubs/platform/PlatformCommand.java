package com.velravik.stubs.platform;

/**
 * Stand-in for the platform servers: one command ("cmd" of the request JSON) that the platform stand-in answers.
 */
public interface PlatformCommand {

    PlatformReply handle(PlatformCall call);
}
