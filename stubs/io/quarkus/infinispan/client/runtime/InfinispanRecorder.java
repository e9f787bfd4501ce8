// Stand-in of the framework's Hot Rod client recorder: once the bean container is created, registers
// the schemas with the marshaller and puts in the container a RemoteCacheManager that uses it.
package io.quarkus.infinispan.client.runtime;

import io.quarkus.arc.runtime.BeanContainerListener;
import org.infinispan.client.hotrod.RemoteCacheManager;
import org.infinispan.client.hotrod.configuration.ConfigurationBuilder;
import org.infinispan.commons.marshall.ProtoStreamMarshaller;
import org.infinispan.protostream.FileDescriptorSource;

import java.util.Properties;

public class InfinispanRecorder {

    private static final String PROTOFILE = "infinispan.client.hotrod.protofile.";
    private static final String MARSHALLER = "infinispan.client.hotrod.marshaller";

    public BeanContainerListener configureInfinispan(Properties properties) {
        return container -> {
            ProtoStreamMarshaller marshaller = (ProtoStreamMarshaller) properties.get(MARSHALLER);
            // All schemas go in one source, so an import resolves whatever order the keys come in.
            FileDescriptorSource schemas = new FileDescriptorSource();
            properties.forEach((key, value) -> {
                if (key.toString().startsWith(PROTOFILE)) {
                    schemas.addProtoFile(key.toString().substring(PROTOFILE.length()), value.toString());
                }
            });
            marshaller.getSerializationContext().registerProtoFiles(schemas);
            ConfigurationBuilder builder = new ConfigurationBuilder().withProperties(properties);
            // The marshaller is an object in the properties, which the builder only reads as a class name.
            builder.marshaller(marshaller);
            // Not started: no server is contacted until a cache is used.
            container.register(RemoteCacheManager.class, new RemoteCacheManager(builder.build(), false));
        };
    }
}
