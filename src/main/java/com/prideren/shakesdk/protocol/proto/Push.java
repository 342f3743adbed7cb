package com.prideren.shakesdk.protocol.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

public final class Push {

    private static Descriptors.FileDescriptor descriptor;

    private static final Descriptors.Descriptor internal_static_Notice_descriptor;

    private static final GeneratedMessageV3.FieldAccessorTable internal_static_Notice_fieldAccessorTable;

    private static final Descriptors.Descriptor internal_static_Notice_ExtrasEntry_descriptor;

    private static final GeneratedMessageV3.FieldAccessorTable internal_static_Notice_ExtrasEntry_fieldAccessorTable;

    private static final Descriptors.Descriptor internal_static_Rev_descriptor;

    private static final GeneratedMessageV3.FieldAccessorTable internal_static_Rev_fieldAccessorTable;

    private static final Descriptors.Descriptor internal_static_Rev_ExtrasEntry_descriptor;

    private static final GeneratedMessageV3.FieldAccessorTable internal_static_Rev_ExtrasEntry_fieldAccessorTable;

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    private Push() {
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return Push.descriptor;
    }

    public static void registerAllExtensions(ExtensionRegistryLite lite) {}

    static {
        String[] descriptorData = { "\n\nPush.proto\u001a\nData.proto\"ì\u0001\n\u0006Notice\u0012\r\n\u0005appId\u0018\u0001 \u0001(\t\u0012\f\n\u0004from\u0018\u0002 \u0001(\t\u0012\u000b\n\u0003biz\u0018\u0003 \u0001(\t\u0012\r\n\u0005title\u0018\u0004 \u0001(\t\u0012\n\n\u0002to\u0018\u0005 \u0001(\t\u0012\u0019\n\u0007content\u0018\u0006 \u0001(\u000b2\b.Content\u0012\u0010\n\bpushType\u0018\u0007 \u0001(\u0005\u0012\f\n\u0004time\u0018\b \u0001(\t\u0012\u000e\n\u0006remind\u0018\t \u0001(\u0005\u0012#\n\u0006extras\u0018\n \u0003(\u000b2\u0013.Notice.ExtrasEntry\u001a-\n\u000bExtrasEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"×\u0001\n\u0003Rev\u0012\r\n\u0005appId\u0018\u0001 \u0001(\t\u0012\r\n\u0005msgId\u0018\u0002 \u0001(\u0003\u0012\u000b\n\u0003biz\u0018\u0003 \u0001(\t\u0012\r\n\u0005title\u0018\u0004 \u0001(\t\u0012\f\n\u0004from\u0018\u0005 \u0001(\t\u0012\u0019\n\u0007content\u0018\u0006 \u0001(\u000b2\b.Content\u0012\f\n\u0004time\u0018\u0007 \u0001(\t\u0012\u000e\n\u0006remind\u0018\b \u0001(\u0005\u0012 \n\u0006extras\u0018\t \u0003(\u000b2\u0010.Rev.ExtrasEntry\u001a-\n\u000bExtrasEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001B*\n\"com.yutong.shakesdk.protocol.protoB\u0004Pushb\u0006proto3" };
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {

            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                Push.descriptor = root;
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[] { Data.getDescriptor() }, assigner);
        internal_static_Notice_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(0);
        internal_static_Notice_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(Push.internal_static_Notice_descriptor, new String[] { "AppId", "From", "Biz", "Title", "To", "Content", "PushType", "Time", "Remind", "Extras" });
        internal_static_Notice_ExtrasEntry_descriptor = (Descriptors.Descriptor) Push.internal_static_Notice_descriptor.getNestedTypes().get(0);
        internal_static_Notice_ExtrasEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(Push.internal_static_Notice_ExtrasEntry_descriptor, new String[] { "Key", "Value" });
        internal_static_Rev_descriptor = (Descriptors.Descriptor) getDescriptor().getMessageTypes().get(1);
        internal_static_Rev_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(Push.internal_static_Rev_descriptor, new String[] { "AppId", "MsgId", "Biz", "Title", "From", "Content", "Time", "Remind", "Extras" });
        internal_static_Rev_ExtrasEntry_descriptor = (Descriptors.Descriptor) Push.internal_static_Rev_descriptor.getNestedTypes().get(0);
        internal_static_Rev_ExtrasEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(Push.internal_static_Rev_ExtrasEntry_descriptor, new String[] { "Key", "Value" });
        Data.getDescriptor();
    }

    public interface NoticeOrBuilder extends MessageOrBuilder {

        String getAppId();

        ByteString getAppIdBytes();

        String getFrom();

        ByteString getFromBytes();

        String getBiz();

        ByteString getBizBytes();

        String getTitle();

        ByteString getTitleBytes();

        String getTo();

        ByteString getToBytes();

        boolean hasContent();

        Data.Content getContent();

        Data.ContentOrBuilder getContentOrBuilder();

        int getPushType();

        String getTime();

        ByteString getTimeBytes();

        int getRemind();

        int getExtrasCount();

        boolean containsExtras(String key);

        @Deprecated
        Map<String, String> getExtras();

        Map<String, String> getExtrasMap();

        String getExtrasOrDefault(String key, String defaultValue);

        String getExtrasOrThrow(String key);
    }

    public static final class Notice extends GeneratedMessageV3 implements NoticeOrBuilder {

        private static final long serialVersionUID = 0L;

        private int bitField0_;

        public static final int APPID_FIELD_NUMBER = 1;

        private volatile Object appId_;

        public static final int FROM_FIELD_NUMBER = 2;

        private volatile Object from_;

        public static final int BIZ_FIELD_NUMBER = 3;

        private volatile Object biz_;

        public static final int TITLE_FIELD_NUMBER = 4;

        private volatile Object title_;

        public static final int TO_FIELD_NUMBER = 5;

        private volatile Object to_;

        public static final int CONTENT_FIELD_NUMBER = 6;

        private Data.Content content_;

        public static final int PUSHTYPE_FIELD_NUMBER = 7;

        private int pushType_;

        public static final int TIME_FIELD_NUMBER = 8;

        private volatile Object time_;

        public static final int REMIND_FIELD_NUMBER = 9;

        private int remind_;

        public static final int EXTRAS_FIELD_NUMBER = 10;

        private MapField<String, String> extras_;

        private byte memoizedIsInitialized = -1;

        private Notice(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Notice() {
            this.appId_ = "";
            this.from_ = "";
            this.biz_ = "";
            this.title_ = "";
            this.to_ = "";
            this.pushType_ = 0;
            this.time_ = "";
            this.remind_ = 0;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Notice(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.appId_ = input.readStringRequireUtf8();
                            break;
                        case 18:
                            this.from_ = input.readStringRequireUtf8();
                            break;
                        case 26:
                            this.biz_ = input.readStringRequireUtf8();
                            break;
                        case 34:
                            this.title_ = input.readStringRequireUtf8();
                            break;
                        case 42:
                            this.to_ = input.readStringRequireUtf8();
                            break;
                        case 50:
                            Data.Content.Builder subBuilder = null;
                            if (this.content_ != null) {
                                subBuilder = this.content_.toBuilder();
                            }
                            this.content_ = input.readMessage(Data.Content.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.content_);
                                this.content_ = subBuilder.buildPartial();
                            }
                            break;
                        case 56:
                            this.pushType_ = input.readInt32();
                            break;
                        case 66:
                            this.time_ = input.readStringRequireUtf8();
                            break;
                        case 72:
                            this.remind_ = input.readInt32();
                            break;
                        case 82:
                            if ((mutable_bitField0_ & 512) != 512) {
                                this.extras_ = MapField.newMapField(Push.Notice.ExtrasDefaultEntryHolder.defaultEntry);
                                mutable_bitField0_ |= 512;
                            }
                            MapEntry<String, String> extras__ = input.readMessage(Push.Notice.ExtrasDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                            this.extras_.getMutableMap().put(extras__.getKey(), extras__.getValue());
                            break;
                        default:
                            if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Push.internal_static_Notice_descriptor;
        }

        protected MapField internalGetMapField(int number) {
            switch(number) {
                case 10:
                    return this.internalGetExtras();
                default:
                    throw new RuntimeException("Invalid map field number: " + number);
            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Push.internal_static_Notice_fieldAccessorTable.ensureFieldAccessorsInitialized(Push.Notice.class, Push.Notice.Builder.class);
        }

        public String getAppId() {
            Object ref = this.appId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.appId_ = s;
            return s;
        }

        public ByteString getAppIdBytes() {
            Object ref = this.appId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.appId_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public String getFrom() {
            Object ref = this.from_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.from_ = s;
            return s;
        }

        public ByteString getFromBytes() {
            Object ref = this.from_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.from_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public String getBiz() {
            Object ref = this.biz_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.biz_ = s;
            return s;
        }

        public ByteString getBizBytes() {
            Object ref = this.biz_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.biz_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public String getTitle() {
            Object ref = this.title_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.title_ = s;
            return s;
        }

        public ByteString getTitleBytes() {
            Object ref = this.title_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.title_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public String getTo() {
            Object ref = this.to_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.to_ = s;
            return s;
        }

        public ByteString getToBytes() {
            Object ref = this.to_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.to_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasContent() {
            return this.content_ != null;
        }

        public Data.Content getContent() {
            return this.content_ == null ? Data.Content.getDefaultInstance() : this.content_;
        }

        public Data.ContentOrBuilder getContentOrBuilder() {
            return getContent();
        }

        public int getPushType() {
            return this.pushType_;
        }

        public String getTime() {
            Object ref = this.time_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.time_ = s;
            return s;
        }

        public ByteString getTimeBytes() {
            Object ref = this.time_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.time_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public int getRemind() {
            return this.remind_;
        }

        private MapField<String, String> internalGetExtras() {
            return this.extras_ == null ? MapField.emptyMapField(Push.Notice.ExtrasDefaultEntryHolder.defaultEntry) : this.extras_;
        }

        public int getExtrasCount() {
            return this.internalGetExtras().getMap().size();
        }

        public boolean containsExtras(String key) {
            if (key == null) {
                throw new NullPointerException();
            } else {
                return this.internalGetExtras().getMap().containsKey(key);
            }
        }

        @Deprecated
        public Map<String, String> getExtras() {
            return this.getExtrasMap();
        }

        public Map<String, String> getExtrasMap() {
            return this.internalGetExtras().getMap();
        }

        public String getExtrasOrDefault(String key, String defaultValue) {
            if (key == null) {
                throw new NullPointerException();
            } else {
                Map<String, String> map = this.internalGetExtras().getMap();
                return map.containsKey(key) ? (String) map.get(key) : defaultValue;
            }
        }

        public String getExtrasOrThrow(String key) {
            if (key == null) {
                throw new NullPointerException();
            } else {
                Map<String, String> map = this.internalGetExtras().getMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                } else {
                    return (String) map.get(key);
                }
            }
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.getAppIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.appId_);
            }
            if (!this.getFromBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 2, this.from_);
            }
            if (!this.getBizBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.biz_);
            }
            if (!this.getTitleBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.title_);
            }
            if (!this.getToBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, this.to_);
            }
            if (this.content_ != null) {
                output.writeMessage(6, this.getContent());
            }
            if (this.pushType_ != 0) {
                output.writeInt32(7, this.pushType_);
            }
            if (!this.getTimeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 8, this.time_);
            }
            if (this.remind_ != 0) {
                output.writeInt32(9, this.remind_);
            }
            GeneratedMessageV3.serializeStringMapTo(output, this.internalGetExtras(), Push.Notice.ExtrasDefaultEntryHolder.defaultEntry, 10);
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (!this.getAppIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(1, this.appId_);
                }
                if (!this.getFromBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(2, this.from_);
                }
                if (!this.getBizBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(3, this.biz_);
                }
                if (!this.getTitleBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(4, this.title_);
                }
                if (!this.getToBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(5, this.to_);
                }
                if (this.content_ != null) {
                    size += CodedOutputStream.computeMessageSize(6, this.getContent());
                }
                if (this.pushType_ != 0) {
                    size += CodedOutputStream.computeInt32Size(7, this.pushType_);
                }
                if (!this.getTimeBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(8, this.time_);
                }
                if (this.remind_ != 0) {
                    size += CodedOutputStream.computeInt32Size(9, this.remind_);
                }
                for (Map.Entry<String, String> entry : this.internalGetExtras().getMap().entrySet()) {
                    MapEntry<String, String> extras__ = Push.Notice.ExtrasDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build();
                    size += CodedOutputStream.computeMessageSize(10, extras__);
                }
                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof Push.Notice)) {
                return super.equals(obj);
            } else {
                Push.Notice other = (Push.Notice) obj;
                boolean result = this.getAppId().equals(other.getAppId());
                result = (result && this.getFrom().equals(other.getFrom()));
                result = (result && this.getBiz().equals(other.getBiz()));
                result = (result && this.getTitle().equals(other.getTitle()));
                result = (result && this.getTo().equals(other.getTo()));
                result = (result && this.hasContent() == other.hasContent());
                if (this.hasContent()) {
                    result = (result && this.getContent().equals(other.getContent()));
                }
                result = (result && this.getPushType() == other.getPushType());
                result = (result && this.getTime().equals(other.getTime()));
                result = (result && this.getRemind() == other.getRemind());
                result = (result && this.internalGetExtras().equals(other.internalGetExtras()));
                result = (result && this.unknownFields.equals(other.unknownFields));
                return result;
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 41;
                hash = 19 * hash + getDescriptor().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getAppId().hashCode();
                hash = 37 * hash + 2;
                hash = 53 * hash + this.getFrom().hashCode();
                hash = 37 * hash + 3;
                hash = 53 * hash + this.getBiz().hashCode();
                hash = 37 * hash + 4;
                hash = 53 * hash + this.getTitle().hashCode();
                hash = 37 * hash + 5;
                hash = 53 * hash + this.getTo().hashCode();
                if (this.hasContent()) {
                    hash = 37 * hash + 6;
                    hash = 53 * hash + this.getContent().hashCode();
                }
                hash = 37 * hash + 7;
                hash = 53 * hash + this.getPushType();
                hash = 37 * hash + 8;
                hash = 53 * hash + this.getTime().hashCode();
                hash = 37 * hash + 9;
                hash = 53 * hash + this.getRemind();
                if (!this.internalGetExtras().getMap().isEmpty()) {
                    hash = 37 * hash + 10;
                    hash = 53 * hash + this.internalGetExtras().hashCode();
                }
                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static Push.Notice parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (Push.Notice) PARSER.parseFrom(data);
        }

        public static Push.Notice parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Push.Notice) PARSER.parseFrom(data, extensionRegistry);
        }

        public static Push.Notice parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (Push.Notice) PARSER.parseFrom(data);
        }

        public static Push.Notice parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Push.Notice) PARSER.parseFrom(data, extensionRegistry);
        }

        public static Push.Notice parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (Push.Notice) PARSER.parseFrom(data);
        }

        public static Push.Notice parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Push.Notice) PARSER.parseFrom(data, extensionRegistry);
        }

        public static Push.Notice parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Push.Notice parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Push.Notice parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Push.Notice parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Push.Notice parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Push.Notice parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Push.Notice.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Push.Notice.Builder newBuilder() {
            return Push.Notice.DEFAULT_INSTANCE.toBuilder();
        }

        public static Push.Notice.Builder newBuilder(Push.Notice prototype) {
            return Push.Notice.DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Push.Notice.Builder toBuilder() {
            return this == Push.Notice.DEFAULT_INSTANCE ? new Push.Notice.Builder() : new Push.Notice.Builder().mergeFrom(this);
        }

        protected Push.Notice.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            Push.Notice.Builder builder = new Push.Notice.Builder(parent);
            return builder;
        }

        private static final Push.Notice DEFAULT_INSTANCE = new Push.Notice();

        public static Push.Notice getDefaultInstance() {
            return Push.Notice.DEFAULT_INSTANCE;
        }

        private static final Parser<Push.Notice> PARSER = new AbstractParser<Push.Notice>() {

            public Push.Notice parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Push.Notice(input, extensionRegistry);
            }
        };

        public static Parser<Push.Notice> parser() {
            return Push.Notice.PARSER;
        }

        public Parser<Push.Notice> getParserForType() {
            return Push.Notice.PARSER;
        }

        public Push.Notice getDefaultInstanceForType() {
            return Push.Notice.DEFAULT_INSTANCE;
        }

        private static final class ExtrasDefaultEntryHolder {

            static final MapEntry<String, String> defaultEntry = MapEntry.newDefaultInstance(Push.internal_static_Notice_ExtrasEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

            private ExtrasDefaultEntryHolder() {
            }
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Push.Notice.Builder> implements Push.NoticeOrBuilder {

            private int bitField0_;

            private Object appId_ = "";

            private Object from_ = "";

            private Object biz_ = "";

            private Object title_ = "";

            private Object to_ = "";

            private Data.Content content_ = null;

            private SingleFieldBuilderV3<Data.Content, Data.Content.Builder, Data.ContentOrBuilder> contentBuilder_;

            private int pushType_;

            private Object time_ = "";

            private int remind_;

            private MapField<String, String> extras_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Push.internal_static_Notice_descriptor;
            }

            protected MapField internalGetMapField(int number) {
                switch(number) {
                    case 10:
                        return this.internalGetExtras();
                    default:
                        throw new RuntimeException("Invalid map field number: " + number);
                }
            }

            protected MapField internalGetMutableMapField(int number) {
                switch(number) {
                    case 10:
                        return this.internalGetMutableExtras();
                    default:
                        throw new RuntimeException("Invalid map field number: " + number);
                }
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Push.internal_static_Notice_fieldAccessorTable.ensureFieldAccessorsInitialized(Push.Notice.class, Push.Notice.Builder.class);
            }

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            public Push.Notice.Builder clear() {
                super.clear();
                this.appId_ = "";
                this.from_ = "";
                this.biz_ = "";
                this.title_ = "";
                this.to_ = "";
                if (this.contentBuilder_ == null) {
                    this.content_ = null;
                } else {
                    this.content_ = null;
                    this.contentBuilder_ = null;
                }
                this.pushType_ = 0;
                this.time_ = "";
                this.remind_ = 0;
                this.internalGetMutableExtras().clear();
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Push.internal_static_Notice_descriptor;
            }

            public Push.Notice getDefaultInstanceForType() {
                return Push.Notice.getDefaultInstance();
            }

            public Push.Notice build() {
                Push.Notice result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Push.Notice buildPartial() {
                Push.Notice result = new Push.Notice(this);
                int from_bitField0_ = this.bitField0_;
                result.appId_ = this.appId_;
                result.from_ = this.from_;
                result.biz_ = this.biz_;
                result.title_ = this.title_;
                result.to_ = this.to_;
                if (this.contentBuilder_ == null) {
                    result.content_ = this.content_;
                } else {
                    result.content_ = this.contentBuilder_.build();
                }
                result.pushType_ = this.pushType_;
                result.time_ = this.time_;
                result.remind_ = this.remind_;
                result.extras_ = this.internalGetExtras();
                result.extras_.makeImmutable();
                result.bitField0_ = 0;
                this.onBuilt();
                return result;
            }

            public Push.Notice.Builder clone() {
                return (Push.Notice.Builder) super.clone();
            }

            public Push.Notice.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Push.Notice.Builder) super.setField(field, value);
            }

            public Push.Notice.Builder clearField(Descriptors.FieldDescriptor field) {
                return (Push.Notice.Builder) super.clearField(field);
            }

            public Push.Notice.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Push.Notice.Builder) super.clearOneof(oneof);
            }

            public Push.Notice.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Push.Notice.Builder) super.setRepeatedField(field, index, value);
            }

            public Push.Notice.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Push.Notice.Builder) super.addRepeatedField(field, value);
            }

            public Push.Notice.Builder mergeFrom(Message other) {
                if (other instanceof Push.Notice) {
                    return this.mergeFrom((Push.Notice) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Push.Notice.Builder mergeFrom(Push.Notice other) {
                if (other == Push.Notice.getDefaultInstance()) {
                    return this;
                } else {
                    if (!other.getAppId().isEmpty()) {
                        this.appId_ = other.appId_;
                        this.onChanged();
                    }
                    if (!other.getFrom().isEmpty()) {
                        this.from_ = other.from_;
                        this.onChanged();
                    }
                    if (!other.getBiz().isEmpty()) {
                        this.biz_ = other.biz_;
                        this.onChanged();
                    }
                    if (!other.getTitle().isEmpty()) {
                        this.title_ = other.title_;
                        this.onChanged();
                    }
                    if (!other.getTo().isEmpty()) {
                        this.to_ = other.to_;
                        this.onChanged();
                    }
                    if (other.hasContent()) {
                        this.mergeContent(other.getContent());
                    }
                    if (other.getPushType() != 0) {
                        this.setPushType(other.getPushType());
                    }
                    if (!other.getTime().isEmpty()) {
                        this.time_ = other.time_;
                        this.onChanged();
                    }
                    if (other.getRemind() != 0) {
                        this.setRemind(other.getRemind());
                    }
                    this.internalGetMutableExtras().mergeFrom(other.internalGetExtras());
                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Push.Notice.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Push.Notice parsedMessage = null;
                try {
                    parsedMessage = (Push.Notice) Push.Notice.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Push.Notice) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public String getAppId() {
                Object ref = this.appId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.appId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getAppIdBytes() {
                Object ref = this.appId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.appId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Push.Notice.Builder setAppId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.appId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Push.Notice.Builder clearAppId() {
                this.appId_ = Push.Notice.getDefaultInstance().getAppId();
                this.onChanged();
                return this;
            }

            public Push.Notice.Builder setAppIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.appId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public String getFrom() {
                Object ref = this.from_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.from_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getFromBytes() {
                Object ref = this.from_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.from_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Push.Notice.Builder setFrom(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.from_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Push.Notice.Builder clearFrom() {
                this.from_ = Push.Notice.getDefaultInstance().getFrom();
                this.onChanged();
                return this;
            }

            public Push.Notice.Builder setFromBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.from_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public String getBiz() {
                Object ref = this.biz_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.biz_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getBizBytes() {
                Object ref = this.biz_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.biz_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Push.Notice.Builder setBiz(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.biz_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Push.Notice.Builder clearBiz() {
                this.biz_ = Push.Notice.getDefaultInstance().getBiz();
                this.onChanged();
                return this;
            }

            public Push.Notice.Builder setBizBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.biz_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public String getTitle() {
                Object ref = this.title_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.title_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getTitleBytes() {
                Object ref = this.title_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.title_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Push.Notice.Builder setTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.title_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Push.Notice.Builder clearTitle() {
                this.title_ = Push.Notice.getDefaultInstance().getTitle();
                this.onChanged();
                return this;
            }

            public Push.Notice.Builder setTitleBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.title_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public String getTo() {
                Object ref = this.to_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.to_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getToBytes() {
                Object ref = this.to_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.to_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Push.Notice.Builder setTo(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.to_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Push.Notice.Builder clearTo() {
                this.to_ = Push.Notice.getDefaultInstance().getTo();
                this.onChanged();
                return this;
            }

            public Push.Notice.Builder setToBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.to_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasContent() {
                return this.contentBuilder_ != null || this.content_ != null;
            }

            public Data.Content getContent() {
                if (this.contentBuilder_ == null) {
                    return this.content_ == null ? Data.Content.getDefaultInstance() : this.content_;
                } else {
                    return (Data.Content) this.contentBuilder_.getMessage();
                }
            }

            public Push.Notice.Builder setContent(Data.Content value) {
                if (this.contentBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.content_ = value;
                    this.onChanged();
                } else {
                    this.contentBuilder_.setMessage(value);
                }
                return this;
            }

            public Push.Notice.Builder setContent(Data.Content.Builder builderForValue) {
                if (this.contentBuilder_ == null) {
                    this.content_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.contentBuilder_.setMessage(builderForValue.build());
                }
                return this;
            }

            public Push.Notice.Builder mergeContent(Data.Content value) {
                if (this.contentBuilder_ == null) {
                    if (this.content_ != null) {
                        this.content_ = Data.Content.newBuilder(this.content_).mergeFrom(value).buildPartial();
                    } else {
                        this.content_ = value;
                    }
                    this.onChanged();
                } else {
                    this.contentBuilder_.mergeFrom(value);
                }
                return this;
            }

            public Push.Notice.Builder clearContent() {
                if (this.contentBuilder_ == null) {
                    this.content_ = null;
                    this.onChanged();
                } else {
                    this.content_ = null;
                    this.contentBuilder_ = null;
                }
                return this;
            }

            public Data.Content.Builder getContentBuilder() {
                this.onChanged();
                return (Data.Content.Builder) this.getContentFieldBuilder().getBuilder();
            }

            public Data.ContentOrBuilder getContentOrBuilder() {
                if (this.contentBuilder_ != null) {
                    return (Data.ContentOrBuilder) this.contentBuilder_.getMessageOrBuilder();
                } else {
                    return this.content_ == null ? Data.Content.getDefaultInstance() : this.content_;
                }
            }

            private SingleFieldBuilderV3<Data.Content, Data.Content.Builder, Data.ContentOrBuilder> getContentFieldBuilder() {
                if (this.contentBuilder_ == null) {
                    this.contentBuilder_ = new SingleFieldBuilderV3<Data.Content, Data.Content.Builder, Data.ContentOrBuilder>(this.getContent(), this.getParentForChildren(), this.isClean());
                    this.content_ = null;
                }
                return this.contentBuilder_;
            }

            public int getPushType() {
                return this.pushType_;
            }

            public Push.Notice.Builder setPushType(int value) {
                this.pushType_ = value;
                this.onChanged();
                return this;
            }

            public Push.Notice.Builder clearPushType() {
                this.pushType_ = 0;
                this.onChanged();
                return this;
            }

            public String getTime() {
                Object ref = this.time_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.time_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getTimeBytes() {
                Object ref = this.time_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.time_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Push.Notice.Builder setTime(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.time_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Push.Notice.Builder clearTime() {
                this.time_ = Push.Notice.getDefaultInstance().getTime();
                this.onChanged();
                return this;
            }

            public Push.Notice.Builder setTimeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.time_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public int getRemind() {
                return this.remind_;
            }

            public Push.Notice.Builder setRemind(int value) {
                this.remind_ = value;
                this.onChanged();
                return this;
            }

            public Push.Notice.Builder clearRemind() {
                this.remind_ = 0;
                this.onChanged();
                return this;
            }

            private MapField<String, String> internalGetExtras() {
                return this.extras_ == null ? MapField.emptyMapField(Push.Notice.ExtrasDefaultEntryHolder.defaultEntry) : this.extras_;
            }

            private MapField<String, String> internalGetMutableExtras() {
                this.onChanged();
                if (this.extras_ == null) {
                    this.extras_ = MapField.newMapField(Push.Notice.ExtrasDefaultEntryHolder.defaultEntry);
                }
                if (!this.extras_.isMutable()) {
                    this.extras_ = this.extras_.copy();
                }
                return this.extras_;
            }

            public int getExtrasCount() {
                return this.internalGetExtras().getMap().size();
            }

            public boolean containsExtras(String key) {
                if (key == null) {
                    throw new NullPointerException();
                } else {
                    return this.internalGetExtras().getMap().containsKey(key);
                }
            }

            @Deprecated
            public Map<String, String> getExtras() {
                return this.getExtrasMap();
            }

            public Map<String, String> getExtrasMap() {
                return this.internalGetExtras().getMap();
            }

            public String getExtrasOrDefault(String key, String defaultValue) {
                if (key == null) {
                    throw new NullPointerException();
                } else {
                    Map<String, String> map = this.internalGetExtras().getMap();
                    return map.containsKey(key) ? (String) map.get(key) : defaultValue;
                }
            }

            public String getExtrasOrThrow(String key) {
                if (key == null) {
                    throw new NullPointerException();
                } else {
                    Map<String, String> map = this.internalGetExtras().getMap();
                    if (!map.containsKey(key)) {
                        throw new IllegalArgumentException();
                    } else {
                        return (String) map.get(key);
                    }
                }
            }

            public Push.Notice.Builder clearExtras() {
                this.internalGetMutableExtras().getMutableMap().clear();
                return this;
            }

            public Push.Notice.Builder removeExtras(String key) {
                if (key == null) {
                    throw new NullPointerException();
                } else {
                    this.internalGetMutableExtras().getMutableMap().remove(key);
                    return this;
                }
            }

            @Deprecated
            public Map<String, String> getMutableExtras() {
                return this.internalGetMutableExtras().getMutableMap();
            }

            public Push.Notice.Builder putExtras(String key, String value) {
                if (key == null) {
                    throw new NullPointerException();
                } else if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.internalGetMutableExtras().getMutableMap().put(key, value);
                    return this;
                }
            }

            public Push.Notice.Builder putAllExtras(Map<String, String> values) {
                this.internalGetMutableExtras().getMutableMap().putAll(values);
                return this;
            }

            public final Push.Notice.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Push.Notice.Builder) super.setUnknownFieldsProto3(unknownFields);
            }

            public final Push.Notice.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Push.Notice.Builder) super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public interface RevOrBuilder extends MessageOrBuilder {

        String getAppId();

        ByteString getAppIdBytes();

        long getMsgId();

        String getBiz();

        ByteString getBizBytes();

        String getTitle();

        ByteString getTitleBytes();

        String getFrom();

        ByteString getFromBytes();

        boolean hasContent();

        Data.Content getContent();

        Data.ContentOrBuilder getContentOrBuilder();

        String getTime();

        ByteString getTimeBytes();

        int getRemind();

        int getExtrasCount();

        boolean containsExtras(String key);

        @Deprecated
        Map<String, String> getExtras();

        Map<String, String> getExtrasMap();

        String getExtrasOrDefault(String key, String defaultValue);

        String getExtrasOrThrow(String key);
    }

    public static final class Rev extends GeneratedMessageV3 implements RevOrBuilder {

        private static final long serialVersionUID = 0L;

        private int bitField0_;

        public static final int APPID_FIELD_NUMBER = 1;

        private volatile Object appId_;

        public static final int MSGID_FIELD_NUMBER = 2;

        private long msgId_;

        public static final int BIZ_FIELD_NUMBER = 3;

        private volatile Object biz_;

        public static final int TITLE_FIELD_NUMBER = 4;

        private volatile Object title_;

        public static final int FROM_FIELD_NUMBER = 5;

        private volatile Object from_;

        public static final int CONTENT_FIELD_NUMBER = 6;

        private Data.Content content_;

        public static final int TIME_FIELD_NUMBER = 7;

        private volatile Object time_;

        public static final int REMIND_FIELD_NUMBER = 8;

        private int remind_;

        public static final int EXTRAS_FIELD_NUMBER = 9;

        private MapField<String, String> extras_;

        private byte memoizedIsInitialized = -1;

        private Rev(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Rev() {
            this.appId_ = "";
            this.msgId_ = 0L;
            this.biz_ = "";
            this.title_ = "";
            this.from_ = "";
            this.time_ = "";
            this.remind_ = 0;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Rev(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch(tag) {
                        case 0:
                            done = true;
                            break;
                        case 10:
                            this.appId_ = input.readStringRequireUtf8();
                            break;
                        case 16:
                            this.msgId_ = input.readInt64();
                            break;
                        case 26:
                            this.biz_ = input.readStringRequireUtf8();
                            break;
                        case 34:
                            this.title_ = input.readStringRequireUtf8();
                            break;
                        case 42:
                            this.from_ = input.readStringRequireUtf8();
                            break;
                        case 50:
                            Data.Content.Builder subBuilder = null;
                            if (this.content_ != null) {
                                subBuilder = this.content_.toBuilder();
                            }
                            this.content_ = input.readMessage(Data.Content.parser(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.mergeFrom(this.content_);
                                this.content_ = subBuilder.buildPartial();
                            }
                            break;
                        case 58:
                            this.time_ = input.readStringRequireUtf8();
                            break;
                        case 64:
                            this.remind_ = input.readInt32();
                            break;
                        case 74:
                            if ((mutable_bitField0_ & 256) != 256) {
                                this.extras_ = MapField.newMapField(Push.Rev.ExtrasDefaultEntryHolder.defaultEntry);
                                mutable_bitField0_ |= 256;
                            }
                            MapEntry<String, String> extras__ = input.readMessage(Push.Rev.ExtrasDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                            this.extras_.getMutableMap().put(extras__.getKey(), extras__.getValue());
                            break;
                        default:
                            if (!parseUnknownFieldProto3(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Push.internal_static_Rev_descriptor;
        }

        protected MapField internalGetMapField(int number) {
            switch(number) {
                case 9:
                    return this.internalGetExtras();
                default:
                    throw new RuntimeException("Invalid map field number: " + number);
            }
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Push.internal_static_Rev_fieldAccessorTable.ensureFieldAccessorsInitialized(Push.Rev.class, Push.Rev.Builder.class);
        }

        public String getAppId() {
            Object ref = this.appId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.appId_ = s;
            return s;
        }

        public ByteString getAppIdBytes() {
            Object ref = this.appId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.appId_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public long getMsgId() {
            return this.msgId_;
        }

        public String getBiz() {
            Object ref = this.biz_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.biz_ = s;
            return s;
        }

        public ByteString getBizBytes() {
            Object ref = this.biz_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.biz_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public String getTitle() {
            Object ref = this.title_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.title_ = s;
            return s;
        }

        public ByteString getTitleBytes() {
            Object ref = this.title_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.title_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public String getFrom() {
            Object ref = this.from_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.from_ = s;
            return s;
        }

        public ByteString getFromBytes() {
            Object ref = this.from_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.from_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public boolean hasContent() {
            return this.content_ != null;
        }

        public Data.Content getContent() {
            return this.content_ == null ? Data.Content.getDefaultInstance() : this.content_;
        }

        public Data.ContentOrBuilder getContentOrBuilder() {
            return getContent();
        }

        public String getTime() {
            Object ref = this.time_;
            if (ref instanceof String) {
                return (String) ref;
            }
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            this.time_ = s;
            return s;
        }

        public ByteString getTimeBytes() {
            Object ref = this.time_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.time_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public int getRemind() {
            return this.remind_;
        }

        private MapField<String, String> internalGetExtras() {
            return this.extras_ == null ? MapField.emptyMapField(Push.Rev.ExtrasDefaultEntryHolder.defaultEntry) : this.extras_;
        }

        public int getExtrasCount() {
            return this.internalGetExtras().getMap().size();
        }

        public boolean containsExtras(String key) {
            if (key == null) {
                throw new NullPointerException();
            } else {
                return this.internalGetExtras().getMap().containsKey(key);
            }
        }

        @Deprecated
        public Map<String, String> getExtras() {
            return this.getExtrasMap();
        }

        public Map<String, String> getExtrasMap() {
            return this.internalGetExtras().getMap();
        }

        public String getExtrasOrDefault(String key, String defaultValue) {
            if (key == null) {
                throw new NullPointerException();
            } else {
                Map<String, String> map = this.internalGetExtras().getMap();
                return map.containsKey(key) ? (String) map.get(key) : defaultValue;
            }
        }

        public String getExtrasOrThrow(String key) {
            if (key == null) {
                throw new NullPointerException();
            } else {
                Map<String, String> map = this.internalGetExtras().getMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                } else {
                    return (String) map.get(key);
                }
            }
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if (!this.getAppIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 1, this.appId_);
            }
            if (this.msgId_ != 0L) {
                output.writeInt64(2, this.msgId_);
            }
            if (!this.getBizBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 3, this.biz_);
            }
            if (!this.getTitleBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 4, this.title_);
            }
            if (!this.getFromBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 5, this.from_);
            }
            if (this.content_ != null) {
                output.writeMessage(6, this.getContent());
            }
            if (!this.getTimeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(output, 7, this.time_);
            }
            if (this.remind_ != 0) {
                output.writeInt32(8, this.remind_);
            }
            GeneratedMessageV3.serializeStringMapTo(output, this.internalGetExtras(), Push.Rev.ExtrasDefaultEntryHolder.defaultEntry, 9);
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if (!this.getAppIdBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(1, this.appId_);
                }
                if (this.msgId_ != 0L) {
                    size += CodedOutputStream.computeInt64Size(2, this.msgId_);
                }
                if (!this.getBizBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(3, this.biz_);
                }
                if (!this.getTitleBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(4, this.title_);
                }
                if (!this.getFromBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(5, this.from_);
                }
                if (this.content_ != null) {
                    size += CodedOutputStream.computeMessageSize(6, this.getContent());
                }
                if (!this.getTimeBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(7, this.time_);
                }
                if (this.remind_ != 0) {
                    size += CodedOutputStream.computeInt32Size(8, this.remind_);
                }
                for (Map.Entry<String, String> entry : this.internalGetExtras().getMap().entrySet()) {
                    MapEntry<String, String> extras__ = Push.Rev.ExtrasDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build();
                    size += CodedOutputStream.computeMessageSize(9, extras__);
                }
                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof Push.Rev)) {
                return super.equals(obj);
            } else {
                Push.Rev other = (Push.Rev) obj;
                boolean result = this.getAppId().equals(other.getAppId());
                result = (result && this.getMsgId() == other.getMsgId());
                result = (result && this.getBiz().equals(other.getBiz()));
                result = (result && this.getTitle().equals(other.getTitle()));
                result = (result && this.getFrom().equals(other.getFrom()));
                result = (result && this.hasContent() == other.hasContent());
                if (this.hasContent()) {
                    result = (result && this.getContent().equals(other.getContent()));
                }
                result = (result && this.getTime().equals(other.getTime()));
                result = (result && this.getRemind() == other.getRemind());
                result = (result && this.internalGetExtras().equals(other.internalGetExtras()));
                result = (result && this.unknownFields.equals(other.unknownFields));
                return result;
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                int hash = 41;
                hash = 19 * hash + getDescriptor().hashCode();
                hash = 37 * hash + 1;
                hash = 53 * hash + this.getAppId().hashCode();
                hash = 37 * hash + 2;
                hash = 53 * hash + Internal.hashLong(this.getMsgId());
                hash = 37 * hash + 3;
                hash = 53 * hash + this.getBiz().hashCode();
                hash = 37 * hash + 4;
                hash = 53 * hash + this.getTitle().hashCode();
                hash = 37 * hash + 5;
                hash = 53 * hash + this.getFrom().hashCode();
                if (this.hasContent()) {
                    hash = 37 * hash + 6;
                    hash = 53 * hash + this.getContent().hashCode();
                }
                hash = 37 * hash + 7;
                hash = 53 * hash + this.getTime().hashCode();
                hash = 37 * hash + 8;
                hash = 53 * hash + this.getRemind();
                if (!this.internalGetExtras().getMap().isEmpty()) {
                    hash = 37 * hash + 9;
                    hash = 53 * hash + this.internalGetExtras().hashCode();
                }
                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static Push.Rev parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (Push.Rev) PARSER.parseFrom(data);
        }

        public static Push.Rev parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Push.Rev) PARSER.parseFrom(data, extensionRegistry);
        }

        public static Push.Rev parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (Push.Rev) PARSER.parseFrom(data);
        }

        public static Push.Rev parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Push.Rev) PARSER.parseFrom(data, extensionRegistry);
        }

        public static Push.Rev parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (Push.Rev) PARSER.parseFrom(data);
        }

        public static Push.Rev parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Push.Rev) PARSER.parseFrom(data, extensionRegistry);
        }

        public static Push.Rev parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Push.Rev parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Push.Rev parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Push.Rev parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Push.Rev parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Push.Rev parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Push.Rev.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Push.Rev.Builder newBuilder() {
            return Push.Rev.DEFAULT_INSTANCE.toBuilder();
        }

        public static Push.Rev.Builder newBuilder(Push.Rev prototype) {
            return Push.Rev.DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Push.Rev.Builder toBuilder() {
            return this == Push.Rev.DEFAULT_INSTANCE ? new Push.Rev.Builder() : new Push.Rev.Builder().mergeFrom(this);
        }

        protected Push.Rev.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            Push.Rev.Builder builder = new Push.Rev.Builder(parent);
            return builder;
        }

        private static final Push.Rev DEFAULT_INSTANCE = new Push.Rev();

        public static Push.Rev getDefaultInstance() {
            return Push.Rev.DEFAULT_INSTANCE;
        }

        private static final Parser<Push.Rev> PARSER = new AbstractParser<Push.Rev>() {

            public Push.Rev parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new Push.Rev(input, extensionRegistry);
            }
        };

        public static Parser<Push.Rev> parser() {
            return Push.Rev.PARSER;
        }

        public Parser<Push.Rev> getParserForType() {
            return Push.Rev.PARSER;
        }

        public Push.Rev getDefaultInstanceForType() {
            return Push.Rev.DEFAULT_INSTANCE;
        }

        private static final class ExtrasDefaultEntryHolder {

            static final MapEntry<String, String> defaultEntry = MapEntry.newDefaultInstance(Push.internal_static_Rev_ExtrasEntry_descriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

            private ExtrasDefaultEntryHolder() {
            }
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Push.Rev.Builder> implements Push.RevOrBuilder {

            private int bitField0_;

            private Object appId_ = "";

            private long msgId_;

            private Object biz_ = "";

            private Object title_ = "";

            private Object from_ = "";

            private Data.Content content_ = null;

            private SingleFieldBuilderV3<Data.Content, Data.Content.Builder, Data.ContentOrBuilder> contentBuilder_;

            private Object time_ = "";

            private int remind_;

            private MapField<String, String> extras_;

            public static final Descriptors.Descriptor getDescriptor() {
                return Push.internal_static_Rev_descriptor;
            }

            protected MapField internalGetMapField(int number) {
                switch(number) {
                    case 9:
                        return this.internalGetExtras();
                    default:
                        throw new RuntimeException("Invalid map field number: " + number);
                }
            }

            protected MapField internalGetMutableMapField(int number) {
                switch(number) {
                    case 9:
                        return this.internalGetMutableExtras();
                    default:
                        throw new RuntimeException("Invalid map field number: " + number);
                }
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return Push.internal_static_Rev_fieldAccessorTable.ensureFieldAccessorsInitialized(Push.Rev.class, Push.Rev.Builder.class);
            }

            private Builder() {
                this.maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            public Push.Rev.Builder clear() {
                super.clear();
                this.appId_ = "";
                this.msgId_ = 0L;
                this.biz_ = "";
                this.title_ = "";
                this.from_ = "";
                if (this.contentBuilder_ == null) {
                    this.content_ = null;
                } else {
                    this.content_ = null;
                    this.contentBuilder_ = null;
                }
                this.time_ = "";
                this.remind_ = 0;
                this.internalGetMutableExtras().clear();
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return Push.internal_static_Rev_descriptor;
            }

            public Push.Rev getDefaultInstanceForType() {
                return Push.Rev.getDefaultInstance();
            }

            public Push.Rev build() {
                Push.Rev result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public Push.Rev buildPartial() {
                Push.Rev result = new Push.Rev(this);
                int from_bitField0_ = this.bitField0_;
                result.appId_ = this.appId_;
                result.msgId_ = this.msgId_;
                result.biz_ = this.biz_;
                result.title_ = this.title_;
                result.from_ = this.from_;
                if (this.contentBuilder_ == null) {
                    result.content_ = this.content_;
                } else {
                    result.content_ = this.contentBuilder_.build();
                }
                result.time_ = this.time_;
                result.remind_ = this.remind_;
                result.extras_ = this.internalGetExtras();
                result.extras_.makeImmutable();
                result.bitField0_ = 0;
                this.onBuilt();
                return result;
            }

            public Push.Rev.Builder clone() {
                return (Push.Rev.Builder) super.clone();
            }

            public Push.Rev.Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Push.Rev.Builder) super.setField(field, value);
            }

            public Push.Rev.Builder clearField(Descriptors.FieldDescriptor field) {
                return (Push.Rev.Builder) super.clearField(field);
            }

            public Push.Rev.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Push.Rev.Builder) super.clearOneof(oneof);
            }

            public Push.Rev.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Push.Rev.Builder) super.setRepeatedField(field, index, value);
            }

            public Push.Rev.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Push.Rev.Builder) super.addRepeatedField(field, value);
            }

            public Push.Rev.Builder mergeFrom(Message other) {
                if (other instanceof Push.Rev) {
                    return this.mergeFrom((Push.Rev) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public Push.Rev.Builder mergeFrom(Push.Rev other) {
                if (other == Push.Rev.getDefaultInstance()) {
                    return this;
                } else {
                    if (!other.getAppId().isEmpty()) {
                        this.appId_ = other.appId_;
                        this.onChanged();
                    }
                    if (other.getMsgId() != 0L) {
                        this.setMsgId(other.getMsgId());
                    }
                    if (!other.getBiz().isEmpty()) {
                        this.biz_ = other.biz_;
                        this.onChanged();
                    }
                    if (!other.getTitle().isEmpty()) {
                        this.title_ = other.title_;
                        this.onChanged();
                    }
                    if (!other.getFrom().isEmpty()) {
                        this.from_ = other.from_;
                        this.onChanged();
                    }
                    if (other.hasContent()) {
                        this.mergeContent(other.getContent());
                    }
                    if (!other.getTime().isEmpty()) {
                        this.time_ = other.time_;
                        this.onChanged();
                    }
                    if (other.getRemind() != 0) {
                        this.setRemind(other.getRemind());
                    }
                    this.internalGetMutableExtras().mergeFrom(other.internalGetExtras());
                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public Push.Rev.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                Push.Rev parsedMessage = null;
                try {
                    parsedMessage = (Push.Rev) Push.Rev.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (Push.Rev) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            public String getAppId() {
                Object ref = this.appId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.appId_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getAppIdBytes() {
                Object ref = this.appId_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.appId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Push.Rev.Builder setAppId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.appId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Push.Rev.Builder clearAppId() {
                this.appId_ = Push.Rev.getDefaultInstance().getAppId();
                this.onChanged();
                return this;
            }

            public Push.Rev.Builder setAppIdBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.appId_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public long getMsgId() {
                return this.msgId_;
            }

            public Push.Rev.Builder setMsgId(long value) {
                this.msgId_ = value;
                this.onChanged();
                return this;
            }

            public Push.Rev.Builder clearMsgId() {
                this.msgId_ = 0L;
                this.onChanged();
                return this;
            }

            public String getBiz() {
                Object ref = this.biz_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.biz_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getBizBytes() {
                Object ref = this.biz_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.biz_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Push.Rev.Builder setBiz(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.biz_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Push.Rev.Builder clearBiz() {
                this.biz_ = Push.Rev.getDefaultInstance().getBiz();
                this.onChanged();
                return this;
            }

            public Push.Rev.Builder setBizBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.biz_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public String getTitle() {
                Object ref = this.title_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.title_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getTitleBytes() {
                Object ref = this.title_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.title_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Push.Rev.Builder setTitle(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.title_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Push.Rev.Builder clearTitle() {
                this.title_ = Push.Rev.getDefaultInstance().getTitle();
                this.onChanged();
                return this;
            }

            public Push.Rev.Builder setTitleBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.title_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public String getFrom() {
                Object ref = this.from_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.from_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getFromBytes() {
                Object ref = this.from_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.from_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Push.Rev.Builder setFrom(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.from_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Push.Rev.Builder clearFrom() {
                this.from_ = Push.Rev.getDefaultInstance().getFrom();
                this.onChanged();
                return this;
            }

            public Push.Rev.Builder setFromBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.from_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public boolean hasContent() {
                return this.contentBuilder_ != null || this.content_ != null;
            }

            public Data.Content getContent() {
                if (this.contentBuilder_ == null) {
                    return this.content_ == null ? Data.Content.getDefaultInstance() : this.content_;
                } else {
                    return (Data.Content) this.contentBuilder_.getMessage();
                }
            }

            public Push.Rev.Builder setContent(Data.Content value) {
                if (this.contentBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.content_ = value;
                    this.onChanged();
                } else {
                    this.contentBuilder_.setMessage(value);
                }
                return this;
            }

            public Push.Rev.Builder setContent(Data.Content.Builder builderForValue) {
                if (this.contentBuilder_ == null) {
                    this.content_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.contentBuilder_.setMessage(builderForValue.build());
                }
                return this;
            }

            public Push.Rev.Builder mergeContent(Data.Content value) {
                if (this.contentBuilder_ == null) {
                    if (this.content_ != null) {
                        this.content_ = Data.Content.newBuilder(this.content_).mergeFrom(value).buildPartial();
                    } else {
                        this.content_ = value;
                    }
                    this.onChanged();
                } else {
                    this.contentBuilder_.mergeFrom(value);
                }
                return this;
            }

            public Push.Rev.Builder clearContent() {
                if (this.contentBuilder_ == null) {
                    this.content_ = null;
                    this.onChanged();
                } else {
                    this.content_ = null;
                    this.contentBuilder_ = null;
                }
                return this;
            }

            public Data.Content.Builder getContentBuilder() {
                this.onChanged();
                return (Data.Content.Builder) this.getContentFieldBuilder().getBuilder();
            }

            public Data.ContentOrBuilder getContentOrBuilder() {
                if (this.contentBuilder_ != null) {
                    return (Data.ContentOrBuilder) this.contentBuilder_.getMessageOrBuilder();
                } else {
                    return this.content_ == null ? Data.Content.getDefaultInstance() : this.content_;
                }
            }

            private SingleFieldBuilderV3<Data.Content, Data.Content.Builder, Data.ContentOrBuilder> getContentFieldBuilder() {
                if (this.contentBuilder_ == null) {
                    this.contentBuilder_ = new SingleFieldBuilderV3<Data.Content, Data.Content.Builder, Data.ContentOrBuilder>(this.getContent(), this.getParentForChildren(), this.isClean());
                    this.content_ = null;
                }
                return this.contentBuilder_;
            }

            public String getTime() {
                Object ref = this.time_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    this.time_ = s;
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public ByteString getTimeBytes() {
                Object ref = this.time_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.time_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Push.Rev.Builder setTime(String value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.time_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public Push.Rev.Builder clearTime() {
                this.time_ = Push.Rev.getDefaultInstance().getTime();
                this.onChanged();
                return this;
            }

            public Push.Rev.Builder setTimeBytes(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    checkByteStringIsUtf8(value);
                    this.time_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public int getRemind() {
                return this.remind_;
            }

            public Push.Rev.Builder setRemind(int value) {
                this.remind_ = value;
                this.onChanged();
                return this;
            }

            public Push.Rev.Builder clearRemind() {
                this.remind_ = 0;
                this.onChanged();
                return this;
            }

            private MapField<String, String> internalGetExtras() {
                return this.extras_ == null ? MapField.emptyMapField(Push.Rev.ExtrasDefaultEntryHolder.defaultEntry) : this.extras_;
            }

            private MapField<String, String> internalGetMutableExtras() {
                this.onChanged();
                if (this.extras_ == null) {
                    this.extras_ = MapField.newMapField(Push.Rev.ExtrasDefaultEntryHolder.defaultEntry);
                }
                if (!this.extras_.isMutable()) {
                    this.extras_ = this.extras_.copy();
                }
                return this.extras_;
            }

            public int getExtrasCount() {
                return this.internalGetExtras().getMap().size();
            }

            public boolean containsExtras(String key) {
                if (key == null) {
                    throw new NullPointerException();
                } else {
                    return this.internalGetExtras().getMap().containsKey(key);
                }
            }

            @Deprecated
            public Map<String, String> getExtras() {
                return this.getExtrasMap();
            }

            public Map<String, String> getExtrasMap() {
                return this.internalGetExtras().getMap();
            }

            public String getExtrasOrDefault(String key, String defaultValue) {
                if (key == null) {
                    throw new NullPointerException();
                } else {
                    Map<String, String> map = this.internalGetExtras().getMap();
                    return map.containsKey(key) ? (String) map.get(key) : defaultValue;
                }
            }

            public String getExtrasOrThrow(String key) {
                if (key == null) {
                    throw new NullPointerException();
                } else {
                    Map<String, String> map = this.internalGetExtras().getMap();
                    if (!map.containsKey(key)) {
                        throw new IllegalArgumentException();
                    } else {
                        return (String) map.get(key);
                    }
                }
            }

            public Push.Rev.Builder clearExtras() {
                this.internalGetMutableExtras().getMutableMap().clear();
                return this;
            }

            public Push.Rev.Builder removeExtras(String key) {
                if (key == null) {
                    throw new NullPointerException();
                } else {
                    this.internalGetMutableExtras().getMutableMap().remove(key);
                    return this;
                }
            }

            @Deprecated
            public Map<String, String> getMutableExtras() {
                return this.internalGetMutableExtras().getMutableMap();
            }

            public Push.Rev.Builder putExtras(String key, String value) {
                if (key == null) {
                    throw new NullPointerException();
                } else if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.internalGetMutableExtras().getMutableMap().put(key, value);
                    return this;
                }
            }

            public Push.Rev.Builder putAllExtras(Map<String, String> values) {
                this.internalGetMutableExtras().getMutableMap().putAll(values);
                return this;
            }

            public final Push.Rev.Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Push.Rev.Builder) super.setUnknownFieldsProto3(unknownFields);
            }

            public final Push.Rev.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Push.Rev.Builder) super.mergeUnknownFields(unknownFields);
            }
        }
    }
}
