/* Backend stand-in (see StubServer): the chat endpoints. */
package server;

class ChatApi {

	static void install(final StubServer s) {
	}
}
