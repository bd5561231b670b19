/*
 * Persists per-project trace event filters and answers whether event names and file names match
 * them. The platform reads and writes the TraceSettingsState held by the component, and that state
 * owns a list of named filters. Each filter owns conditions that carry a glob value and an event
 * or file type. A filter matches a name when any of its conditions of the matching type matches,
 * and a condition compiles its glob into a case-insensitive regular expression on first use,
 * caching it until its value changes. A leading '!' in a condition value inverts that condition's
 * result, and clone copies are deep, so editing a copy leaves the stored state untouched.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StorageScheme;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Predicate;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered as project state under one component name; file-based projects keep it in the project
 * file, directory-based ones in spy-js.xml under the config directory.
 */
@State(
        name = "SpyJsConfiguration",
        storages = {
                @Storage(file = "$PROJECT_FILE$"),
                @Storage(file = "$PROJECT_CONFIG_DIR$/spy-js.xml", scheme = StorageScheme.DIRECTORY_BASED)
        }
)
public class TraceProjectSettings implements PersistentStateComponent<TraceProjectSettings.TraceSettingsState> {

    // Starts as an empty state, so a project with nothing saved still has a usable configuration
    // with no filters; loadState replaces the whole object.
    private TraceSettingsState myState = new TraceSettingsState();

    // Looks up the project-level service instance; callers should go through this rather than
    // constructing the component themselves.
    @NotNull
    public static TraceProjectSettings getInstance(Project project) {

        return ServiceManager.getService(project, TraceProjectSettings.class);
    }

    // Returns the live state rather than a copy, so changes made through it are what the platform
    // serializes; callers wanting to edit without committing should clone it first.
    @Override
    @NotNull
    public TraceSettingsState getState() {

        return myState;
    }

    // Adopts the deserialized object as is, so objects obtained earlier from getState are no
    // longer the saved state.
    @Override
    public void loadState(TraceSettingsState state) {

        myState = state;
    }


    // Root of the serialized tree; its filters are written as event-filter elements directly,
    // without a wrapping tag.
    public static class TraceSettingsState implements Cloneable {

        private List<EventFilterState> myEventFilters = new SmartList<EventFilterState>();

        @AbstractCollection(surroundWithTag = false)
        @Tag("event-filters")
        public List<EventFilterState> getEventFilters() {
            return myEventFilters;
        }

        public void setEventFilters(List<EventFilterState> eventFilters) {
            myEventFilters = eventFilters;
        }

        /**
         * Equality is the element-wise List comparison of the filters, which in turn compares
         * name, active flag and conditions.
         */
        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TraceSettingsState state = (TraceSettingsState) o;

            if (!myEventFilters.equals(state.myEventFilters)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return myEventFilters.hashCode();
        }

        @Override
        public Object clone() {

            TraceSettingsState state = new TraceSettingsState();

            // Each filter is cloned through EventFilterState.clone and collected into a fresh
            // ArrayList, so the copy shares no filter or condition objects with this state.
            state.setEventFilters(new ArrayList<EventFilterState>(ContainerUtil.map(getEventFilters(),

                    new Function<EventFilterState, EventFilterState>() {

                        @Override
                        public EventFilterState fun(EventFilterState filter) {
                            return (EventFilterState) filter.clone();
                        }
                    })));

            return state;
        }

        public void addEventFilter(EventFilterState filter) {
            myEventFilters.add(filter);
        }

        /**
         * Removal relies on EventFilterState.equals, so it drops the first filter equal in name,
         * active flag and conditions, not necessarily this exact instance.
         */
        public void removeEventFilter(EventFilterState filter) {
            myEventFilters.remove(filter);
        }

        /**
         * Returns the first filter whose name equals the given one, or null when the name is null
         * or nothing matches; addEventFilter does not reject duplicate names, so later duplicates
         * are unreachable here.
         */
        public EventFilterState findEventFilter(final String name) {

            if (name == null) return null;

            return ContainerUtil.find(getEventFilters(),

                    new Condition<EventFilterState>() {
                        @Override
                        public boolean value(EventFilterState state) {
                            return state.getName().equals(name);
                        }
                    });
        }
    }


    @Tag("event-filter")
    public static class EventFilterState implements Cloneable {

        /**
         * Shared sentinel filter that matches nothing: unlike an ordinary filter with no
         * conditions, its matchesAllFileNames returns false even for an empty array.
         */
        public static final EventFilterState NULL_FILTER = new EventFilterState("", true) {

            @Override
            public boolean matchesEventName(@NotNull String eventName) {
                return false;
            }

            @Override
            public boolean matchesFileName(@NotNull String fileName) {
                return false;
            }

            @Override
            public boolean matchesAllFileNames(@NotNull String[] fileNames) {
                return false;
            }
        };

        private String myName = "";
        private List<EventFilterConditionState> myEventFilterConditions = new SmartList<EventFilterConditionState>();
        private boolean myIsActive = true;

        /**
         * No-argument constructor needed for XML deserialization; fields keep their defaults of
         * empty name, no conditions and active.
         */
        public EventFilterState()
        {}

        public EventFilterState(@NotNull String name, boolean isActive) {

            myName = name;
            myIsActive = isActive;
        }

        @Attribute("name")
        public String getName() {
            return myName;
        }

        public void setName(String name) {
            myName = name;
        }

        @Attribute("active")
        public boolean isActive() {
            return myIsActive;
        }

        public void setActive(boolean isActive) {
            myIsActive = isActive;
        }

        @AbstractCollection(surroundWithTag = false)
        @Tag("event-filter-conditions")
        public List<EventFilterConditionState> getEventFilterConditions() {
            return myEventFilterConditions;
        }

        public void setEventFilterConditions(List<EventFilterConditionState> eventFilterConditions) {
            myEventFilterConditions = eventFilterConditions;
        }

        /**
         * True when the filter has no conditions of either type, whatever its name or active flag;
         * such a filter matches no event or file name.
         */
        public boolean isEmpty() {
            return myEventFilterConditions.isEmpty();
        }

        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            EventFilterState state = (EventFilterState) o;

            if (myIsActive != state.myIsActive) return false;
            if (!myEventFilterConditions.equals(state.myEventFilterConditions)) return false;
            if (!myName.equals(state.myName)) return false;

            return true;
        }

        @Override
        public int hashCode() {

            int result = myName.hashCode();
            result = 31 * result + myEventFilterConditions.hashCode();
            result = 31 * result + (myIsActive ? 1 : 0);
            return result;
        }

        /**
         * Deep copy: name and flag are copied and each condition is cloned, which also recomputes
         * its inverted flag and leaves its pattern uncompiled.
         */
        @Override
        public Object clone() {

            EventFilterState filter = new EventFilterState(getName(), isActive());

            filter.setEventFilterConditions(new ArrayList<EventFilterConditionState>(ContainerUtil.map(getEventFilterConditions(),

                    new Function<EventFilterConditionState, EventFilterConditionState>() {

                        @Override
                        public EventFilterConditionState fun(EventFilterConditionState cond) {
                            return (EventFilterConditionState) cond.clone();
                        }
                    })));

            return filter;
        }

        public void addEventFilterCondition(@NotNull EventFilterConditionState condition) {
            myEventFilterConditions.add(condition);
        }

        public void removeEventFilterCondition(EventFilterConditionState condition) {
            myEventFilterConditions.remove(condition);
        }

        /**
         * Builds a fresh predicate on every call from the current conditions, so conditions added
         * or removed since the last call are taken into account.
         */
        public boolean matchesEventName(@NotNull String eventName) {
            return getEventNamePredicate().apply(eventName);
        }

        public boolean matchesFileName(@NotNull String fileName) {
            return getFileNamePredicate().apply(fileName);
        }

        /**
         * True when no file name fails to match, that is, when every name matches some file
         * condition; an empty array gives true. With a single condition '*.js', the names a.js and
         * B.JS give true, while a.js and a.ts give false.
         */
        public boolean matchesAllFileNames(@NotNull final String[] fileNames) {

            return !ContainerUtil.exists(fileNames,

                    new Condition<String>() {
                        @Override
                        public boolean value(String file) {
                            return !matchesFileName(file);
                        }
                    });
        }

        private Predicate<String> getEventNamePredicate() {
            return getTypePredicate(EventFilterConditionState.EVENT_TYPE);
        }

        private Predicate<String> getFileNamePredicate() {
            return getTypePredicate(EventFilterConditionState.FILE_TYPE);
        }

        /**
         * Selects the conditions whose type equals the requested one, then yields a predicate that
         * is true when at least one of them matches the input; with no conditions of that type it
         * is always false.
         */
        private Predicate<String> getTypePredicate(@NotNull final String type) {

            final Collection<EventFilterConditionState> typeConditions = ContainerUtil.filter(getEventFilterConditions(),

                    new Condition<EventFilterConditionState>() {
                        @Override
                        public boolean value(EventFilterConditionState state) {
                            return state.getType().equals(type);
                        }
                    });

            return new Predicate<String>() {

                @Override
                public boolean apply(@Nullable final String input) {

                    return ContainerUtil.exists(typeConditions,

                            new Condition<EventFilterConditionState>() {
                                @Override
                                public boolean value(EventFilterConditionState state) {
                                    // Null input is rejected here only when assertions are
                                    // enabled; the public matchers declare their arguments
                                    // NotNull.
                                    assert input != null;
                                    return state.matches(input);
                                }
                            });
                }
            };
        }

        public Collection<String> getEventNameRegularExpressions() {
            return getRegularExpressions(EventFilterConditionState.EVENT_TYPE);
        }

        public Collection<String> getFileNameRegularExpressions() {
            return getRegularExpressions(EventFilterConditionState.FILE_TYPE);
        }

        /**
         * Converts each condition value of the given type with convertGlobToRegEx, returning one
         * regular-expression string per condition in list order.
         */
        private Collection<String> getRegularExpressions(@NotNull final String type) {

            final Collection<EventFilterConditionState> typeConditions = ContainerUtil.filter(getEventFilterConditions(),

                    new Condition<EventFilterConditionState>() {
                        @Override
                        public boolean value(EventFilterConditionState state) {
                            return state.getType().equals(type);
                        }
                    });

            return ContainerUtil.map(typeConditions,

                    new Function<EventFilterConditionState, String>() {

                        @Override
                        public String fun(EventFilterConditionState condition) {
                            return EventFilterConditionState.convertGlobToRegEx(condition.getValue());
                        }
                    });
        }
    }


    // One glob condition within a filter, persisted as the value and type attributes; the inverted
    // flag and compiled pattern are derived from the value and not stored.
    @Tag("event-filter-condition")
    public static class EventFilterConditionState implements Cloneable {

        private String myValue = "";
        private String myType = EVENT_TYPE;
        /**
         * Set only by setValue from a leading '!' in the value; equals and hashCode leave it out
         * because it follows from the value.
         */
        private boolean myIsInverted = false;

        public static final String EVENT_TYPE = "event";
        public static final String FILE_TYPE = "file";
        /**
         * Maps each type key to its localized display name; the keys double as the list of known
         * types returned by getTypes.
         */
        private static final Map<String, String> TYPE_NAMES = new HashMap<String, String>();

        static {
            TYPE_NAMES.put(EVENT_TYPE, TraceBundle.message("settings.eventFilters.conditionType.event"));
            TYPE_NAMES.put(FILE_TYPE, TraceBundle.message("settings.eventFilters.conditionType.file"));
        }


        @Attribute("value")
        public String getValue() {
            return myValue;
        }

        /**
         * Every value change recomputes the inversion flag and invalidates the cached pattern, so
         * the next match recompiles.
         */
        public void setValue(@NotNull String value) {

            myValue = value;
            myIsInverted = myValue.startsWith("!");
            myIsPatternCompiled = false;
        }

        @Attribute("type")
        public String getType() {
            return myType;
        }

        public void setType(@NotNull String type) {
            myType = type;
        }

        @NotNull
        public String getTypeDisplayName() {
            return TYPE_NAMES.get(getType());
        }

        @NotNull
        public static String getTypeDisplayName(String type) {
            return TYPE_NAMES.get(type);
        }

        @NotNull
        public static String[] getTypes() {
            // Order of the returned array follows HashMap iteration, not the order the types were
            // registered in.
            final Set<String> types = TYPE_NAMES.keySet();
            return types.toArray(new String[types.size()]);
        }

        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            EventFilterConditionState state = (EventFilterConditionState) o;

            if (!myType.equals(state.myType)) return false;
            if (!myValue.equals(state.myValue)) return false;

            return true;
        }

        @Override
        public int hashCode() {

            int result = myValue.hashCode();
            result = 31 * result + myType.hashCode();
            return result;
        }

        /**
         * Goes through the setters rather than copying fields, so the copy derives its own
         * inverted flag and compiles its own pattern lazily.
         */
        @Override
        public Object clone() {

            EventFilterConditionState condition = new EventFilterConditionState();

            condition.setType(getType());
            condition.setValue(getValue());

            return condition;
        }

        /**
         * An invalid pattern yields false even for an inverted condition; otherwise the
         * full-string, case-insensitive result is flipped when the value starts with '!'.
         */
        private boolean matches(@NotNull String value) {

            Pattern pattern = getPattern();
            if (pattern == null) return false;

            Matcher matcher = pattern.matcher(value);
            boolean matches = matcher.matches();
            return myIsInverted ? !matches : matches;
        }

        /**
         * Cache for getPattern; once the flag is set, a null pattern means compilation failed and
         * is not retried until setValue is called again.
         */
        private boolean myIsPatternCompiled;
        private Pattern myPattern;

        private Pattern getPattern() {

            //noinspection ConstantConditions
            if (myIsPatternCompiled) {
                return myPattern;
            }

            // The '!' survives conversion as the first character of the regex, so it is cut off
            // afterwards; for example '!*.min.js' becomes '!.*\.min\.js' and then '.*\.min\.js'.
            String regExString = convertGlobToRegEx(myValue);
            if (myIsInverted) {
                regExString = regExString.substring(1);
            }

            try {
                // Matching is case-insensitive, so a condition '*.JS' also matches app.js.
                myPattern = Pattern.compile(regExString, Pattern.CASE_INSENSITIVE);
            } catch (PatternSyntaxException e) {
                // Globs that convert to invalid syntax, such as an unclosed '{' or a stray '[',
                // leave the pattern null, which makes the condition match nothing.
                myPattern = null;
            }

            myIsPatternCompiled = true;

            return myPattern;
        }

        // Translates a glob (*, ?, {a,b}, backslash escapes) into a regular expression
        private static String convertGlobToRegEx(String glob) {

            // Surrounding whitespace is dropped before conversion; the escaping flag and brace
            // depth carry state from one character to the next.
            glob = glob.trim();
            StringBuilder sb = new StringBuilder(glob.length());

            boolean escaping = false;
            int inCurlyBraces = 0;

            for (char currentChar : glob.toCharArray()) {

                switch (currentChar) {

                    // '*' becomes '.*' and '?' becomes '.', unless preceded by a backslash, in
                    // which case they are kept as literal characters.
                    case '*':
                        if (escaping)
                            sb.append("\\*");
                        else
                            sb.append(".*");

                        escaping = false;
                        break;


                    case '?':
                        if (escaping)
                            sb.append("\\?");
                        else
                            sb.append('.');

                        escaping = false;
                        break;


                    // Regex metacharacters with no glob meaning are escaped so they match
                    // literally; '[' and ']' are not in this list and pass through unchanged.
                    case '.':
                    case '$':
                    case '@':
                    case '%':
                    case '^':
                    case '|':
                    case '+':
                    case '(':
                    case ')':
                        sb.append('\\').append(currentChar);
                        escaping = false;
                        break;


                    // A backslash only arms escaping for the next character; two in a row emit one
                    // literal backslash, and a trailing lone backslash produces nothing.
                    case '\\':
                        if (escaping) {
                            sb.append("\\\\");
                            escaping = false;
                        }
                        else {
                            escaping = true;
                        }

                        break;


                    // Unescaped braces open a regex group and commas inside become alternation, so
                    // '*.{js,ts}' becomes '.*\.(js|ts)'; a '}' or ',' outside any brace stays
                    // literal.
                    case '{':
                        if (escaping) {
                            sb.append("\\{");
                        } else {
                            sb.append('(');
                            ++inCurlyBraces;
                        }
                        escaping = false;
                        break;


                    case '}':
                        if (inCurlyBraces > 0 && !escaping) {
                            sb.append(')');
                            --inCurlyBraces;
                        } else if (escaping)
                            sb.append("\\}");
                        else
                            sb.append("}");

                        escaping = false;

                        break;


                    case ',':
                        if (inCurlyBraces > 0 && !escaping) {
                            sb.append('|');
                        } else if (escaping)
                            sb.append("\\,");
                        else
                            sb.append(",");

                        escaping = false;
                        break;


                    // Any other character, including an escaped ordinary one such as the 'a' in
                    // '\a', is copied as is and ends escaping.
                    default:
                        escaping = false;
                        sb.append(currentChar);
                }
            }

            return sb.toString();
        }
    }
}
