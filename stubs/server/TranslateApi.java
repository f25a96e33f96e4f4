/* Backend stand-in (see StubServer): the translate endpoints. */
package server;

class TranslateApi {

	static void install(final StubServer s) {
	}
}
