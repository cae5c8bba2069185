/*
 * Tests NewsEvent of the event-filter part: its builder, the checks build applies to required
 * fields, and how identity, order, text and Java serialization follow the key. A shared helper
 * fills every required field, so each case changes only the field under test.
 */
package com.fenvetro.mdd.news.event;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class NewsEventTest {

    /**
     * Returns a builder that passes every check in build. Cases override one field of it to probe
     * a rule, so a change to the required fields must be made here too.
     */
    private static NewsEvent.Builder valid(String code) {
        return NewsEvent.newBuilder()
            .withKey(NewsKey.valueOf(code))
            .withFeed("any feed-1")
            .withSourceId("story")
            .withSource("press")
            .withTitle("Title")
            .withTime(1L);
    }

    @Test
    public void buildsEventAndKeepsCopiesOfTagsAndSymbols() {
        // Tag calls are staged in order: addTag appends to a key's list (1 then 2), withTag
        // replaces it (new over old), withTag with an empty list drops the key, and withTags
        // merges without clearing earlier keys.
        NewsEvent.Builder builder = valid("key").withBody("body").withSymbols(Arrays.asList("AAA"))
            .addTag("added", "1").addTag("added", "2")
            .withTag("replaced", Collections.singletonList("old")).withTag("replaced", Collections.singletonList("new"))
            .withTag("dropped", Collections.singletonList("x")).withTag("dropped", Collections.emptyList())
            .withTags(Collections.singletonMap("merged", Collections.singletonList("m")));
        NewsEvent event = builder.build();
        // Changing the builder after build must not reach the event, so build has to copy the
        // tags.
        builder.addTag("added", "3");

        assertEquals(Arrays.asList("key", "any feed-1", "story", "press", "Title", "body"),
            Arrays.asList(event.getKey().getCode(), event.getFeed(), event.getSourceId(), event.getSource(),
                event.getTitle(), event.getBody()));
        assertEquals(1L, event.getTime());
        assertEquals(Collections.singletonList("AAA"), event.getSymbols());
        // Tag keys keep insertion order, and dropped is absent because its list was emptied.
        assertEquals(Arrays.asList("added", "replaced", "merged"), new ArrayList<>(event.getTags().keySet()));
        assertEquals(Arrays.asList("1", "2"), event.getTags().get("added"));
        assertEquals(Collections.singletonList("new"), event.getTags().get("replaced"));
        assertThrows(UnsupportedOperationException.class, () -> event.getTags().get("added").add("4"));
        assertThrows(UnsupportedOperationException.class, () -> event.getSymbols().add("BBB"));

        // An empty body and an empty symbol list are stored as null, not as empty values.
        NewsEvent bare = valid("key").withBody("").withSymbols(Collections.emptyList()).build();
        assertNull(bare.getBody());
        assertNull(bare.getSymbols());
        assertTrue(bare.getTags().isEmpty());
    }

    @Test
    public void refusesMissingOrInvalidRequiredFields() {
        // A null key fails with NullPointerException, while empty or null text and a zero time
        // fail with IllegalArgumentException.
        assertThrows(NullPointerException.class, () -> valid("key").withKey(null).build());
        List<NewsEvent.Builder> invalid = Arrays.asList(
            valid("key").withFeed(""), valid("key").withSourceId(null), valid("key").withSource(""),
            valid("key").withTitle(null), valid("key").withTime(0L));
        for (NewsEvent.Builder builder : invalid) {
            assertThrows(IllegalArgumentException.class, builder::build);
        }
    }

    @Test
    public void identityOrderAndSerializationFollowTheKey() throws Exception {
        // b and sameKey differ in title, time and tags but share a key, so they must be equal and
        // hash alike.
        NewsEvent b = valid("key-b").addTag("tag", "value").build();
        NewsEvent sameKey = valid("key-b").withTitle("Other").withTime(9L).build();
        NewsEvent a = valid("key-a").build();
        assertEquals(b, sameKey);
        assertEquals(b.hashCode(), sameKey.hashCode());
        assertNotEquals(b, a);

        List<NewsEvent> events = new ArrayList<>(Arrays.asList(b, a));
        // Sorting orders events by key code, so key-a comes before key-b.
        Collections.sort(events);
        assertEquals("key-a", events.get(0).getKey().getCode());
        String text = b.toString();
        // toString joins key code and source id with a slash and lists fields as name=value.
        assertTrue(text, text.contains("key-b/story") && text.contains("feed=any feed-1") && text.contains("title=Title"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(b);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            NewsEvent back = (NewsEvent) in.readObject();
            assertEquals(b, back);
            // Tags are compared as well, since equality follows only the key and would not show
            // lost tags.
            assertEquals(b.getTags(), back.getTags());
        }
    }
}
