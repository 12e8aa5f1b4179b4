/*
 * Result of one crash upload: the HTTP status code and, for 200 replies only, the response body.
 */
package app.crash.response;

public class UploadResponse {
    public String body;
    public int statusCode;
}
