/*
 * Exposes one accessor that yields a RequestConfig payload.
 */
package ib.mn.network.request;

import ib.mn.network.request2.RequestConfig;

public interface ResultSource {
	RequestConfig getPayload();
}
