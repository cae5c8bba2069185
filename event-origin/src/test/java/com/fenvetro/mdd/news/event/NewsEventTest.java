/*
 * Tests NewsEvent of the event-origin part: required and optional fields, the feed format check,
 * tag and symbol copies, identity and order by key, and the original-key fallback. A serialized
 * event must read back with its tags and with an origin made from feed, source prefix and source.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class NewsEventTest {

    /**
     * Returns a builder that passes build. Each case changes one field of it, and its feed Wire1
     * also appears in the origin expected after serialization.
     */
    private static NewsEvent.Builder valid(String code) {
        return NewsEvent.newBuilder()
            .withKey(NewsKey.valueOf(code))
            .withFeed("Wire1")
            .withSourceId("story")
            .withSource("press")
            .withTitle("Title")
            .withTime(1L);
    }

    @Test
    public void buildsEventWithRequiredAndOptionalFields() {
        NewsKey original = NewsKey.valueOf("original");
        NewsKey chain = NewsKey.valueOf("chain");
        // Sets every optional field so each getter can be checked against the value given.
        NewsEvent event = valid("key").withSourcePrefix("eu").withSourceUrl("url").withBody("body")
            .withExtraAttributes("extra").withAction("CORRECT").withActionReason("typo").withNewsContent("content")
            .withOriginalKey(original).withChainKey(chain).build();
        assertEquals(NewsKey.valueOf("key"), event.getKey());
        assertEquals(Arrays.asList("Wire1", "story", "eu", "press", "Title"),
            Arrays.asList(event.getFeed(), event.getSourceId(), event.getSourcePrefix(), event.getSource(), event.getTitle()));
        assertEquals(1L, event.getTime());
        assertEquals(Arrays.asList("url", "body", "extra", "CORRECT", "typo", "content"),
            Arrays.asList(event.getSourceUrl(), event.getBody(), event.getExtraAttributes(), event.getAction(),
                event.getActionReason(), event.getNewsContent()));
        // Original and chain keys are held as the very objects given, which assertSame checks.
        assertSame(original, event.getOriginalKey());
        assertSame(chain, event.getChainKey());

        // Empty text in any optional field is stored as null, so each of the six getters returns
        // null.
        NewsEvent bare = valid("key").withSourceUrl("").withBody("").withExtraAttributes("").withAction("")
            .withActionReason("").withNewsContent("").build();
        assertEquals(Arrays.asList(null, null, null, null, null, null),
            Arrays.asList(bare.getSourceUrl(), bare.getBody(), bare.getExtraAttributes(), bare.getAction(),
                bare.getActionReason(), bare.getNewsContent()));
    }

    @Test
    public void refusesMissingOrInvalidRequiredFields() {
        // A null key fails with NullPointerException, and every other bad required field fails
        // with IllegalArgumentException.
        assertThrows(NullPointerException.class, () -> valid("key").withKey(null).build());
        // Besides null, empty text and a zero time, the feed's form is checked: 1Wire, with a
        // leading digit, and Wire-1, with a hyphen, are refused, while Wire1 passes.
        List<NewsEvent.Builder> invalid = Arrays.asList(
            valid("key").withFeed(null), valid("key").withFeed(""), valid("key").withSourceId(""),
            valid("key").withSource(null), valid("key").withTitle(""), valid("key").withTime(0L),
            valid("key").withFeed("1Wire"), valid("key").withFeed("Wire-1"));
        for (NewsEvent.Builder builder : invalid) {
            assertThrows(IllegalArgumentException.class, builder::build);
        }
    }

    @Test
    public void keepsUnmodifiableCopiesOfTagsAndSymbols() {
        Map<String, List<String>> merged = new LinkedHashMap<>();
        merged.put("merged", Collections.singletonList("m"));
        merged.put("removed", Collections.emptyList());
        // Tag calls run in order: addTag appends, withTag replaces, withTag with null drops
        // dropped, and withTags merges its map, where the empty list for removed deletes the key
        // set just before.
        NewsEvent.Builder builder = valid("key").withSymbols(Arrays.asList("AAA", "BBB"))
            .addTag("added", "1").addTag("added", "2")
            .withTag("replaced", Collections.singletonList("old")).withTag("replaced", Collections.singletonList("new"))
            .withTag("dropped", Collections.singletonList("x")).withTag("dropped", null)
            .withTag("removed", Collections.singletonList("y"))
            .withTags(merged);
        NewsEvent event = builder.build();
        // Adding to the builder after build must not reach the event, so neither a third added
        // value nor the later key appears.
        builder.addTag("added", "3").addTag("later", "4");

        assertEquals(Arrays.asList("AAA", "BBB"), event.getSymbols());
        assertEquals(Arrays.asList("added", "replaced", "merged"), new ArrayList<>(event.getTags().keySet()));
        assertEquals(Arrays.asList("1", "2"), event.getTags().get("added"));
        assertEquals(Collections.singletonList("new"), event.getTags().get("replaced"));
        assertThrows(UnsupportedOperationException.class, () -> event.getSymbols().add("CCC"));
        assertThrows(UnsupportedOperationException.class, () -> event.getTags().get("added").add("5"));
        // Both the tag map and each tag list are unmodifiable.
        assertThrows(UnsupportedOperationException.class, () -> event.getTags().remove("added"));

        // An empty symbol list is stored as null.
        NewsEvent bare = valid("key").withSymbols(Collections.emptyList()).build();
        assertNull(bare.getSymbols());
        assertTrue(bare.getTags().isEmpty());
    }

    @Test
    public void identityAndOrderFollowTheKey() {
        NewsEvent b = valid("key-b").build();
        // sameKey differs in feed, title and time, but equality and hash code follow the key only.
        NewsEvent sameKey = valid("key-b").withFeed("Other").withTitle("Other").withTime(9L).build();
        NewsEvent a = valid("key-a").build();
        NewsEvent c = valid("key-c").build();
        assertEquals(b, sameKey);
        assertEquals(b.hashCode(), sameKey.hashCode());
        assertNotEquals(b, a);

        // Starting unordered, sorting must give key-a, key-b, key-c, ordered by key code.
        List<NewsEvent> events = new ArrayList<>(Arrays.asList(b, c, a));
        Collections.sort(events);
        assertEquals(Arrays.asList("key-a", "key-b", "key-c"),
            Arrays.asList(events.get(0).getKey().getCode(), events.get(1).getKey().getCode(), events.get(2).getKey().getCode()));

        // Without an original key, getOriginalKeyOrSelf returns the event's own key object. With
        // one, it returns that key.
        assertSame(b.getKey(), b.getOriginalKeyOrSelf());
        NewsKey original = NewsKey.valueOf("original");
        assertSame(original, valid("key").withOriginalKey(original).build().getOriginalKeyOrSelf());

        String text = b.toString();
        // toString shows key code and source id joined by a slash, plus feed and title as
        // name=value.
        assertTrue(text, text.contains("key-b/story") && text.contains("feed=Wire1") && text.contains("title=Title"));
    }

    @Test
    public void serializedEventReadsBackWithTagsAndOrigin() throws Exception {
        NewsEvent event = valid("key").withSourcePrefix("eu").addTag("tag", "value").build();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(event);
        }
        NewsEvent back;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            back = (NewsEvent) in.readObject();
        }
        assertEquals(event, back);
        assertEquals(event.getTags(), back.getTags());
        // The origin read back joins feed, source prefix and source: Wire1, eu and press give
        // Wire1:eu:press.
        assertEquals(NewsOrigin.valueOf("Wire1:eu:press"), back.getOrigin());
    }
}
