/* Backend stand-in (see StubServer): the story endpoints. */
package server;

class StoryApi {

	static void install(final StubServer s) {
	}
}
