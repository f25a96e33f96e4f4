/* Backend stand-in (see StubServer): the penpal endpoints. */
package server;

class PenpalApi {

	static void install(final StubServer s) {
	}
}
