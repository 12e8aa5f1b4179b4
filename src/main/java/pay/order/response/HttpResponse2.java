/*
 * Status code and body text of one HTTP reply, parsed only on 200.
 */
package pay.order.response;

public class HttpResponse2 {

	public int statusCode;

	public String body;

}
