package pay.order;

/**
 * The client side of an order: OrderResultHandler hands the order result to it.
 */
public interface ClientCallback {
}
