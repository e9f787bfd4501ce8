package io.quarkus.deployment.steps;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthGroupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeLivenessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeReadinessHandler;
import io.quarkus.smallrye.openapi.runtime.OpenApiHandler;
import io.quarkus.vertx.http.runtime.BasicRoute;
import io.quarkus.vertx.http.runtime.HandlerType;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.vertx.core.Handler;

import java.util.function.Function;
import java.util.function.Supplier;

public class VertxHttpProcessor$initializeRouter304369008 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.initializeRouter");
        // 25 slots: slot 0 holds the recorder. Each of the five fixed-path routes takes four slots
        // (route, route again, handler, handler again), filling slots 1 to 20. The root and
        // wildcard routes take two slots each, 21 to 24.
        Object[] slotData = new Object[25];
        deploy_0(context, slotData);
    }

    public void deploy_0(StartupContext context, Object[] slotData) {
        VertxHttpRecorder recorder = new VertxHttpRecorder();
        slotData[0] = recorder;
        Object vertxSupplier = context.getValue("proxykey32");
        RuntimeValue initializedRouter = recorder.initializeRouter((Supplier) vertxSupplier);
        // This must come before the first addRoute, since each registration fetches the router
        // from this key rather than from the local variable.
        context.putValue("proxykey97", initializedRouter);
        BasicRoute openApiRoute = new BasicRoute();
        slotData[1] = openApiRoute;
        openApiRoute.setPath("/openapi");
        slotData[2] = openApiRoute;
        OpenApiHandler openApiHandler = new OpenApiHandler();
        slotData[3] = openApiHandler;
        slotData[4] = slotData[3];
        // Each registration follows one pattern: read the router back from the context, take the
        // route and handler from their slots, and pass the BasicRoute as the Function argument of
        // addRoute.
        RuntimeValue openApiRouter = (RuntimeValue) context.getValue("proxykey97");
        Object openApiRouteValue = slotData[2];
        Object handler = slotData[4];
        // BLOCKING is used for this route and the four health routes, unlike the NORMAL type given
        // to the two catch-all routes below.
        HandlerType openApiType = HandlerType.BLOCKING;
        recorder.addRoute(openApiRouter, (Function) openApiRouteValue, (Handler) handler, openApiType);
        BasicRoute healthRoute = new BasicRoute();
        slotData[5] = healthRoute;
        healthRoute.setPath("/health");
        slotData[6] = healthRoute;
        SmallRyeHealthHandler smallRyeHealthHandler = new SmallRyeHealthHandler();
        slotData[7] = smallRyeHealthHandler;
        slotData[8] = slotData[7];
        RuntimeValue healthRouter = (RuntimeValue) context.getValue("proxykey97");
        Object healthRouteValue = slotData[6];
        Object healthHandler = slotData[8];
        HandlerType healthType = HandlerType.BLOCKING;
        recorder.addRoute(healthRouter, (Function) healthRouteValue, (Handler) healthHandler, healthType);
        BasicRoute livenessRoute = new BasicRoute();
        slotData[9] = livenessRoute;
        // Each health path gets its own route and its own new handler instance, so /health,
        // /health/live and /health/ready never share a handler object.
        livenessRoute.setPath("/health/live");
        slotData[10] = livenessRoute;
        SmallRyeLivenessHandler smallRyeLivenessHandler = new SmallRyeLivenessHandler();
        slotData[11] = smallRyeLivenessHandler;
        slotData[12] = slotData[11];
        RuntimeValue livenessRouter = (RuntimeValue) context.getValue("proxykey97");
        Object livenessRouteValue = slotData[10];
        Object livenessHandler = slotData[12];
        HandlerType livenessType = HandlerType.BLOCKING;
        recorder.addRoute(livenessRouter, (Function) livenessRouteValue, (Handler) livenessHandler, livenessType);
        BasicRoute readinessRoute = new BasicRoute();
        slotData[13] = readinessRoute;
        readinessRoute.setPath("/health/ready");
        slotData[14] = readinessRoute;
        SmallRyeReadinessHandler smallRyeReadinessHandler = new SmallRyeReadinessHandler();
        slotData[15] = smallRyeReadinessHandler;
        slotData[16] = slotData[15];
        RuntimeValue readinessRouter = (RuntimeValue) context.getValue("proxykey97");
        Object readinessRouteValue = slotData[14];
        Object readinessHandler = slotData[16];
        HandlerType readinessType = HandlerType.BLOCKING;
        recorder.addRoute(readinessRouter, (Function) readinessRouteValue, (Handler) readinessHandler, readinessType);
        BasicRoute healthGroupRoute = new BasicRoute();
        slotData[17] = healthGroupRoute;
        healthGroupRoute.setPath("/health/group");
        slotData[18] = healthGroupRoute;
        SmallRyeHealthGroupHandler smallRyeHealthGroupHandler = new SmallRyeHealthGroupHandler();
        slotData[19] = smallRyeHealthGroupHandler;
        slotData[20] = slotData[19];
        RuntimeValue healthGroupRouter = (RuntimeValue) context.getValue("proxykey97");
        Object healthGroupRouteValue = slotData[18];
        Object healthGroupHandler = slotData[20];
        HandlerType healthGroupType = HandlerType.BLOCKING;
        recorder.addRoute(healthGroupRouter, (Function) healthGroupRouteValue, (Handler) healthGroupHandler, healthGroupType);
        BasicRoute rootRoute = new BasicRoute();
        slotData[21] = rootRoute;
        rootRoute.setPath("/");
        // Only the root and wildcard routes set an order, both 10001; the five routes above leave
        // it at whatever BasicRoute holds by default.
        rootRoute.setOrder(10001);
        slotData[22] = rootRoute;
        RuntimeValue rootRouter = (RuntimeValue) context.getValue("proxykey97");
        Object rootRouteValue = slotData[22];
        Object rootHandler = context.getValue("proxykey95");
        HandlerType rootType = HandlerType.NORMAL;
        recorder.addRoute(rootRouter, (Function) rootRouteValue, (Handler) rootHandler, rootType);
        BasicRoute wildcardRoute = new BasicRoute();
        slotData[23] = wildcardRoute;
        wildcardRoute.setPath("/*");
        wildcardRoute.setOrder(10001);
        slotData[24] = wildcardRoute;
        RuntimeValue wildcardRouter = (RuntimeValue) context.getValue("proxykey97");
        Object wildcardRouteValue = slotData[24];
        Object wildcardHandler = context.getValue("proxykey95");
        HandlerType wildcardType = HandlerType.NORMAL;
        recorder.addRoute(wildcardRouter, (Function) wildcardRouteValue, (Handler) wildcardHandler, wildcardType);
    }

}
