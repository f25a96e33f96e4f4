/* Backend stand-in (see StubServer): the account endpoints. */
package server;

class AccountApi {

	static void install(final StubServer s) {
	}
}
