/*
 * Builds the version-check request. The superclass gets the command name and request id, and the
 * constructor copies each client descriptor into a nested body object.
 */
package com.velravik.video.sdk.platform.request;

/**
 * Request of the platform command "AppVerCheck": newest version of this client.
 */
public class AppVerCheckRequest extends BaseVideoRequest {

    public Body body = new Body();

    public AppVerCheckRequest(int requestId, String clientSn, int clientId, String clientOsVersion,
                              String clientVender, String clientModel, int clientOsType, int clientOsByte,
                              String clientFileExt, int clientMinorVer) {
        super("AppVerCheck", requestId);
        // The arguments are copied without checks, so a null string stays null in the body.
        body.client_sn = clientSn;
        body.client_id = clientId;
        body.client_os_ver = clientOsVersion;
        body.client_vender = clientVender;
        body.client_model = clientModel;
        body.client_os_type = clientOsType;
        body.client_os_byte = clientOsByte;
        body.client_file_ext = clientFileExt;
        body.client_minor_ver = clientMinorVer;
    }

    /**
     * A non-static inner class, so each Body holds a reference to its enclosing request. Its
     * fields are public and named in snake_case.
     */
    private class Body {
        public String client_sn;
        public int client_id;
        public String client_os_ver;
        public String client_vender;
        public String client_model;
        public int client_os_type;
        public int client_os_byte;
        public String client_file_ext;
        public int client_minor_ver;
    }
}
