/*
 * Plain holder that pairs a label and an amount with untyped data.
 */
package app.model;

public class Payload
{
	public String label;
	public Object data;
	public double amount;
}
