// Stand-in of the framework's RESTEasy injection recorder: the REST deployment takes each resource
// instance from the bean container, passed through the unwrappers.
package io.quarkus.resteasy.common.runtime;

import io.quarkus.arc.runtime.BeanContainer;
import io.quarkus.runtime.RuntimeValue;
import org.jboss.resteasy.core.InjectorFactoryImpl;
import org.jboss.resteasy.spi.ConstructorInjector;
import org.jboss.resteasy.spi.HttpRequest;
import org.jboss.resteasy.spi.HttpResponse;
import org.jboss.resteasy.spi.InjectorFactory;
import org.jboss.resteasy.spi.ResteasyProviderFactory;
import org.jboss.resteasy.spi.metadata.ResourceConstructor;

import java.util.List;
import java.util.function.Function;

public class ResteasyInjectorFactoryRecorder {

    // Static: the REST deployment is built by a later task that is not handed this value.
    private static volatile InjectorFactory injectorFactory;

    public RuntimeValue<InjectorFactory> setup(BeanContainer container, List<Function<Object, Object>> unwrappers) {
        injectorFactory = new InjectorFactoryImpl() {
            @Override
            public ConstructorInjector createConstructor(ResourceConstructor constructor,
                    ResteasyProviderFactory providerFactory) {
                ConstructorInjector injector = super.createConstructor(constructor, providerFactory);
                Class<?> type = constructor.getResourceClass().getClazz();
                return new ConstructorInjector() {
                    @Override
                    public Object construct(boolean unwrapAsync) {
                        Object instance = container.instance(type);
                        for (Function<Object, Object> unwrapper : unwrappers) {
                            instance = unwrapper.apply(instance);
                        }
                        return instance;
                    }

                    @Override
                    public Object construct(HttpRequest request, HttpResponse response, boolean unwrapAsync) {
                        return construct(unwrapAsync);
                    }

                    @Override
                    public Object injectableArguments(boolean unwrapAsync) {
                        return injector.injectableArguments(unwrapAsync);
                    }

                    @Override
                    public Object injectableArguments(HttpRequest request, HttpResponse response, boolean unwrapAsync) {
                        return injector.injectableArguments(request, response, unwrapAsync);
                    }
                };
            }
        };
        return new RuntimeValue<>(injectorFactory);
    }

    public static InjectorFactory injectorFactory() {
        return injectorFactory;
    }
}
