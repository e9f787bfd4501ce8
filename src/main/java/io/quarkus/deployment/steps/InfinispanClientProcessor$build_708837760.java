/*
 * Builds the Hot Rod client configuration for Infinispan at startup and hands it to
 * InfinispanRecorder. deploy names the step on the shared StartupContext and runs deploy_0 with a
 * new five-slot array. deploy_0 fills one Properties object with a ProtoStreamMarshaller instance
 * and three Protobuf schema texts, each stored under an infinispan.client.hotrod key, and then
 * passes those Properties to configureInfinispan. The recorder's result is stored in the context
 * under proxykey57, where later startup tasks can fetch it with getValue. Every value built here
 * passes through a slot of the array before it is used.
 */
package io.quarkus.deployment.steps;

import io.quarkus.infinispan.client.runtime.InfinispanRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.Properties;

import org.infinispan.commons.marshall.ProtoStreamMarshaller;

/**
 * A StartupTask with no fields. Each call of deploy therefore builds its own marshaller,
 * Properties object and recorder, and no state is shared between calls.
 */
public class InfinispanClientProcessor$build_708837760 implements StartupTask {

    /**
     * Entry point of the task. The step name is set on the context before deploy_0 runs, so the
     * context carries this name for all of the work below. The array passed on is created here and
     * is dropped when deploy returns, so nothing placed in it outlives one call.
     */
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("InfinispanClientProcessor.build");
        // The length 5 matches the highest slot that deploy_0 writes, index 4. Storing a value at
        // a new index means growing this length, or the store throws
        // ArrayIndexOutOfBoundsException.
        deploy_0(startupContext, new Object[5]);
    }

    /**
     * Each value is first written to a slot of fixedValues and then read back from that slot with
     * a cast before use. Slot 0 holds the recorder, slots 1 and 2 the same marshaller, and slots 3
     * and 4 the same Properties. Because paired slots alias one object, the entries put through
     * the local properties variable are the ones configureInfinispan receives through slot 4. The
     * method is public and takes its array from the caller, so a direct caller must supply at
     * least five slots.
     */
    public void deploy_0(StartupContext startupContext, Object[] fixedValues) {
        // Declared apart from its assignment. It names the same Properties object that slots 3 and
        // 4 hold.
        Properties properties;

        // The assignment expression stores the new Properties in slot 3 and yields it for the
        // cast, so the local variable and slot 3 refer to one object. Every put below mutates that
        // object.
        properties = (Properties) (fixedValues[3] = new Properties());
        // Slot 2 is filled by copying slot 1, so both hold the single marshaller instance created
        // here. The put for the marshaller key later reads it from slot 2.
        fixedValues[1] = new ProtoStreamMarshaller();
        fixedValues[2] = fixedValues[1];
        // Registers the first schema under a key whose part after protofile. is decision.proto. It
        // has no syntax line, so Protobuf reads it as proto2, which is why every field carries an
        // optional or repeated label. Decision holds repeated DecisionInput and DecisionOutcome,
        // and both of those use TypedVariable. TypedVariable nests itself through components and
        // MessageExceptionField through cause, which allows trees of any depth. Only
        // executionTimestamp has a SortableField annotation. The numbers after the fields are wire
        // tags, and renumbering one changes how bytes that are already stored decode.
        properties.put("infinispan.client.hotrod.protofile.decision.proto",
                "package org.kie.kogito.trusty.storage.api.model;\n" +
                        "\n" +
                        "option indexed_by_default = true;\n" +
                        "\n" +
                        "/* @Indexed */\n" +
                        "message Decision {\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string executionType = 1;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string executionId = 2;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string sourceUrl = 3;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) \n" +
                        "     * @SortableField\n" +
                        "     */\n" +
                        "    optional int64 executionTimestamp = 4;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional bool hasSucceeded = 5;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string executorName = 6;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string executedModelName = 7;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string executedModelNamespace = 8;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    repeated DecisionInput inputs = 9;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    repeated DecisionOutcome outcomes = 10;\n" +
                        "}\n" +
                        "\n" +
                        "/* @Indexed */\n" +
                        "message DecisionInput {\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string id = 1;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string name = 2;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional TypedVariable value = 3;\n" +
                        "}\n" +
                        "\n" +
                        "/* @Indexed */\n" +
                        "message DecisionOutcome {\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string outcomeId = 1;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string outcomeName = 2;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string evaluationStatus = 3;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional TypedVariable outcomeResult = 4;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    repeated TypedVariable outcomeInputs = 5;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    repeated ExecutionMessage messages = 6;\n" +
                        "}\n" +
                        "\n" +
                        "/*\n" +
                        "  This definition corresponds to org.kie.kogito.trusty.storage.api.model.Message model,\n" +
                        "  but it's not named Message as a workaround for an error in infinispan protostream library:\n"
                        +
                        "  using the Message name throws an exception during serialization.\n" +
                        " */\n" +
                        "/* @Indexed */\n" +
                        "message ExecutionMessage {\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string level = 1;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string category = 2;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string type = 3;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string sourceId = 4;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string text = 5;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional MessageExceptionField exception = 6;\n" +
                        "}\n" +
                        "\n" +
                        "/* @Indexed */\n" +
                        "message ExplainabilityResult {\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string executionId = 1;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string status = 2;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string statusDetails = 3;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    repeated Saliency saliencies = 4;\n" +
                        "}\n" +
                        "\n" +
                        "/* @Indexed */\n" +
                        "message FeatureImportance {\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string featureName = 1;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional double score = 2;\n" +
                        "}\n" +
                        "\n" +
                        "/* @Indexed */\n" +
                        "message MessageExceptionField {\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string className = 1;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string message = 2;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional MessageExceptionField cause = 3;\n" +
                        "}\n" +
                        "\n" +
                        "/* @Indexed */\n" +
                        "message Saliency {\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string outcomeId = 1;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string outcomeName = 2;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    repeated FeatureImportance featureImportance = 3;\n" +
                        "}\n" +
                        "\n" +
                        "/* @Indexed */\n" +
                        "message TypedVariable {\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string kind = 1;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string name = 2;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string typeRef = 3;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    optional string value = 4;\n" +
                        "\n" +
                        "    /* @Field(store = Store.YES) */\n" +
                        "    repeated TypedVariable components = 5;\n" +
                        "}\n");
        // Registers the wrapper schema under the key suffix
        // org/infinispan/protostream/message-wrapping.proto, the same path that query.proto names
        // in its import, so the two strings have to match. This file declares proto3, while the
        // other two have no syntax line. WrappedMessage carries one value from the scalarOrMessage
        // oneof and, for messages and enums only, one of wrappedDescriptorFullName or
        // wrappedDescriptorId. For example, a wrapped enum sets wrappedEnum (tag 18) together with
        // a type name in tag 16 or an id in tag 19, whereas a wrapped int32 sets only tag 5.
        properties.put("infinispan.client.hotrod.protofile.org/infinispan/protostream/message-wrapping.proto",
                "syntax = \"proto3\";\n" +
                        "\n" +
                        "package org.infinispan.protostream;\n" +
                        "\n" +
                        "/**\n" +
                        " * Protobuf messages do not indicate their message type or structure. Readers of protobuf data streams are expected to\n"
                        +
                        " * know in advance what message type to expect next in the stream. Also, the wire format is not self-delimiting so the\n"
                        +
                        " * length of the next message must be computed based on the known schema so that not too much nor too little is read.\n"
                        +
                        " * This is particularly important if a sequence multiple messages are contained in a stream. A detailed explanation is\n"
                        +
                        " * offered here: https://developers.google.com/protocol-buffers/docs/techniques#streaming\n" +
                        " * <p>\n" +
                        " * WrappedMessage solves this problem of self-describing messages by allowing the stream reader to detect\n"
                        +
                        " * the type of the message. Still, only the type name (or type id) is provided but the actual schema is not provided as\n"
                        +
                        " * it would not be efficient to carry so much information over the wire with each message. The application is expected\n"
                        +
                        " * to have knowledge of the schema and use it once it learns the type.\n" +
                        " * <p>\n" +
                        " * This is similar to 'google.protobuf.Any' but is also able to handle scalars not just messages.\n"
                        +
                        " *\n" +
                        " * @TypeId(0)\n" +
                        " */\n" +
                        "message WrappedMessage {\n" +
                        "\n" +
                        "   // Exactly one of the following fields is used if the wrapped value is a primitive (scalar) type.\n"
                        +
                        "   oneof scalarOrMessage {\n" +
                        "      double wrappedDouble = 1;\n" +
                        "      float wrappedFloat = 2;\n" +
                        "      int64 wrappedInt64 = 3;\n" +
                        "      uint64 wrappedUInt64 = 4;\n" +
                        "      int32 wrappedInt32 = 5;\n" +
                        "      fixed64 wrappedFixed64 = 6;\n" +
                        "      fixed32 wrappedFixed32 = 7;\n" +
                        "      bool wrappedBool = 8;\n" +
                        "      string wrappedString = 9;\n" +
                        "      bytes wrappedBytes = 10;\n" +
                        "      uint32 wrappedUInt32 = 11;\n" +
                        "      sfixed32 wrappedSFixed32 = 12;\n" +
                        "      sfixed64 wrappedSFixed64 = 13;\n" +
                        "      sint32 wrappedSInt32 = 14;\n" +
                        "      sint64 wrappedSInt64 = 15;\n" +
                        "\n" +
                        "      /** There is no native char type in protobuf so it is mapped to int32. */\n" +
                        "      int32 wrappedChar = 20;\n" +
                        "\n" +
                        "      /** There is no native short type in protobuf so it is mapped to int32. */\n" +
                        "      int32 wrappedShort = 21;\n" +
                        "\n" +
                        "      /** There is no native byte type in protobuf so it is mapped to int32. */\n" +
                        "      int32 wrappedByte = 22;\n" +
                        "\n" +
                        "      /** There is no native Date type in protobuf so it is mapped to int64 (milliseconds). */\n"
                        +
                        "      int64 wrappedDateMillis = 23;\n" +
                        "\n" +
                        "      /** There is no native Instant type in protobuf so it is mapped to an int64 (seconds) + and int32 (nanoseconds). */\n"
                        +
                        "      int64 wrappedInstantSeconds = 24;\n" +
                        "\n" +
                        "      /** The nanoseconds of the Instant. */\n" +
                        "      int32 wrappedInstantNanos = 25;\n" +
                        "\n" +
                        "      /**\n" +
                        "       * This is used if the wrapped value is an enum.\n" +
                        "       */\n" +
                        "      int32 wrappedEnum = 18;\n" +
                        "\n" +
                        "      /**\n" +
                        "       * Stores the message's protobuf encoded bytes if the wrapped value is a message type.\n"
                        +
                        "       */\n" +
                        "      bytes wrappedMessage = 17;\n" +
                        "   }\n" +
                        "\n" +
                        "   /**\n" +
                        "    * Stores the fully qualified type name or numeric type id. This is not used for primitve types, only for message or\n"
                        +
                        "    * enum types.\n" +
                        "    */\n" +
                        "   oneof typeNameOrId {\n" +
                        "\n" +
                        "      /**\n" +
                        "       * Stores the fully qualified type name if the wrapped value is a message or an enum type.\n"
                        +
                        "       */\n" +
                        "      string wrappedDescriptorFullName = 16;\n" +
                        "\n" +
                        "      /**\n" +
                        "       * This is used as an alternative to wrappedDescriptorFullName if a unique id was assigned to the type with the\n"
                        +
                        "       * TypeId annotation. Values in the range 0..65535 are reserved for internal use by Protostream and other projects\n"
                        +
                        "       * from the Infinispan organisation.\n" +
                        "       */\n" +
                        "      uint32 wrappedDescriptorId = 19;\n" +
                        "   }\n" +
                        "}\n" +
                        "\n" +
                        "\n" +
                        "//todo [jdoe] how do we handle arrays and collections?\n");
        // Reads the marshaller back from slot 2 rather than slot 1. Both slots hold the same
        // instance, so either one gives the object created above.
        Object protoStreamMarshaller = fixedValues[2];
        // Unlike the other entries, this value is a ProtoStreamMarshaller object, not a String.
        // Properties accepts it because it extends Hashtable. Properties.getProperty returns null
        // for a non-String value, though, so this entry can only be read back with get.
        properties.put("infinispan.client.hotrod.marshaller", protoStreamMarshaller);
        // Registers the remote query schema under org/infinispan/query/remote/client/query.proto.
        // Its import needs message-wrapping.proto, registered above, because NamedParameter.value
        // and several results and projection fields use WrappedMessage from package
        // org.infinispan.protostream. Its four messages are annotated with TypeIds 4400 to 4403.
        // The flat results list of QueryResponse is read in rows: with numResults 3 and
        // projectionSize 2 it holds 6 entries, read as entries 0-1, 2-3 and 4-5, while
        // projectionSize 0 means 3 whole entries. With no syntax line it is proto2, which permits
        // its required fields.
        properties.put("infinispan.client.hotrod.protofile.org/infinispan/query/remote/client/query.proto",
                "/**********************************************************************************************************************\n"
                        +
                        " *                                  REMOTE QUERY RELATED PROTOBUF DEFINITIONS                                         *\n"
                        +
                        " *                                                                                                                    *\n"
                        +
                        " *         Allocated TypeId range is: [4400 .. 4599] (see org.infinispan.commons.marshall.ProtoStreamTypeIds)         *\n"
                        +
                        " *         Actually used range is: [4400 .. 4403]                                                                     *\n"
                        +
                        " *********************************************************************************************************************/\n"
                        +
                        "\n" +
                        "import \"org/infinispan/protostream/message-wrapping.proto\";\n" +
                        "\n" +
                        "package org.infinispan.query.remote.client;\n" +
                        "\n" +
                        "/**\n" +
                        " * @TypeId(4400)\n" +
                        " */\n" +
                        "message QueryRequest {\n" +
                        "\n" +
                        "   /**\n" +
                        "    * The query string, in Infinispan's query language aka Ickle (a JP-QL micro-subset with full-text enhancements).\n"
                        +
                        "    */\n" +
                        "   required string queryString = 1;\n" +
                        "\n" +
                        "   /**\n" +
                        "    * The number of matching results to skip before the first returned result.\n" +
                        "    */\n" +
                        "   optional int64 startOffset = 3;\n" +
                        "\n" +
                        "   /**\n" +
                        "    * Maximum number of matching results to return.\n" +
                        "    */\n" +
                        "   optional int32 maxResults = 4;\n" +
                        "\n" +
                        "   /**\n" +
                        "    * Multiple, optional, named parameters. Each name must occur only once.\n" +
                        "    */\n" +
                        "   repeated NamedParameter namedParameters = 5;\n" +
                        "\n" +
                        "   message NamedParameter {\n" +
                        "\n" +
                        "      /**\n" +
                        "       * Parameter unique name.\n" +
                        "       */\n" +
                        "      required string name = 1;\n" +
                        "\n" +
                        "      /**\n" +
                        "       * Parameter value.\n" +
                        "       */\n" +
                        "      required org.infinispan.protostream.WrappedMessage value = 2;\n" +
                        "   }\n" +
                        "\n" +
                        "   /**\n" +
                        "    * EXPERIMENTAL! DO NOT USE! This is the query mode (FETCH / BROADCAST), currently represented as string,\n"
                        +
                        "    * but it will be renamed / refactored into an enum, eventually with more possible values, one additional\n" +
                        "    * possibility would be NON_INDEXED to force querying without using the index.\n" +
                        "    */\n" +
                        "   optional string indexedQueryMode = 6;\n" +
                        "}\n" +
                        "\n" +
                        "/**\n" +
                        " * @TypeId(4401)\n" +
                        " */\n" +
                        "message QueryResponse {\n" +
                        "\n" +
                        "   /**\n" +
                        "    * The number of returned results.\n" +
                        "    */\n" +
                        "   required int32 numResults = 1;\n" +
                        "\n" +
                        "   /**\n" +
                        "    * Indicates presence and size of projections.\n" +
                        "    *\n" +
                        "    *      0 - no projection\n" +
                        "    * 1 .. N - projection with N components\n" +
                        "    *    < 0 - illegal value\n" +
                        "    */\n" +
                        "   required int32 projectionSize = 2;\n" +
                        "\n" +
                        "   /**\n" +
                        "    * The list of matching results. The size should be either numResults, if no projections are used, or numResults *\n"
                        +
                        "    * projectionSize otherwise. If projections are used, then each group of projectionSize consecutive elements\n"
                        +
                        "    * represent together a row from the result. We use this simple schema in order to avoid bi-dimensional arrays when\n"
                        +
                        "    * projections are present.\n" +
                        "    */\n" +
                        "   repeated org.infinispan.protostream.WrappedMessage results = 3;\n" +
                        "\n" +
                        "   /**\n" +
                        "    * Total number of results that match the query. This is usually larger than numResults due to\n" +
                        "    * QueryRequest.startOffset and QueryRequest.maxResults.\n" +
                        "    */\n" +
                        "   required int64 totalResults = 4;\n" +
                        "}\n" +
                        "\n" +
                        "/**\n" +
                        " * @TypeId(4402)\n" +
                        " */\n" +
                        "message FilterResult {\n" +
                        "\n" +
                        "   optional bytes instance = 1;\n" +
                        "\n" +
                        "   repeated org.infinispan.protostream.WrappedMessage projection = 2;\n" +
                        "\n" +
                        "   repeated org.infinispan.protostream.WrappedMessage sortProjection = 3;\n" +
                        "}\n" +
                        "\n" +
                        "/**\n" +
                        " * @TypeId(4403)\n" +
                        " */\n" +
                        "message ContinuousQueryResult {\n" +
                        "\n" +
                        "   enum ResultType {\n" +
                        "      LEAVING = 0;\n" +
                        "      JOINING = 1;\n" +
                        "      UPDATED = 2;\n" +
                        "   }\n" +
                        "\n" +
                        "   required ResultType resultType = 1;\n" +
                        "\n" +
                        "   required bytes key = 2;\n" +
                        "\n" +
                        "   /* Only present if resultType is JOINING or UPDATED and 'projection' field is missing */\n"
                        +
                        "   optional bytes value = 3;\n" +
                        "\n" +
                        "   /* Only present if resultType is JOINING or UPDATED and 'value' field is missing */\n" +
                        "   repeated org.infinispan.protostream.WrappedMessage projection = 4;\n" +
                        "}\n");
        // Slot 4 receives the same Properties object as slot 3 once all four entries are in, and
        // slot 4 is what the recorder is given. A put made through the local variable before the
        // configureInfinispan call would still be seen, since both slots and the variable share
        // one object.
        fixedValues[4] = properties;
        // The recorder is created only after the Properties are complete. It is kept in slot 0 and
        // cast back on the next line.
        fixedValues[0] = new InfinispanRecorder();
        // Both arguments are taken back from slots rather than from the earlier locals: the
        // recorder from slot 0 and the Properties from slot 4.
        InfinispanRecorder recorder = (InfinispanRecorder) fixedValues[0];
        Properties configuredProperties = (Properties) fixedValues[4];
        // Passes the four entries to configureInfinispan and stores whatever it returns under
        // proxykey57 in the shared StartupContext. Any later task that calls getValue with
        // proxykey57 depends on this task having run first, and the key string must match exactly
        // on both sides.
        startupContext.putValue("proxykey57", recorder.configureInfinispan(configuredProperties));
    }
}
