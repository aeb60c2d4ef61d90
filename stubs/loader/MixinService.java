// Stand-in for Forge's Mixin service: finds classes and their bytecode on the system class loader.
package loader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public class MixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static final ClassLoader LOADER = ClassLoader.getSystemClassLoader();
    private static IMixinTransformerFactory factory;

    static IMixinTransformer createTransformer() {
        return factory.createTransformer();
    }

    @Override
    public void offer(IMixinInternal internal) {
        super.offer(internal);
        if (internal instanceof IMixinTransformerFactory transformerFactory) {
            factory = transformerFactory;
        }
    }

    @Override public String getName() { return "Punchy"; }
    @Override public boolean isValid() { return true; }
    @Override public IClassProvider getClassProvider() { return this; }
    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
    @Override public ITransformerProvider getTransformerProvider() { return null; }
    @Override public IClassTracker getClassTracker() { return null; }
    @Override public IMixinAuditTrail getAuditTrail() { return null; }
    @Override public Collection<String> getPlatformAgents() { return List.of(); }
    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    @Override public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }
    @Override public URL[] getClassPath() { return new URL[0]; }
    @Override protected ILogger createLogger(String name) { return new StderrLogger(name); }

    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, LOADER);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, IOException {
        return getClassNode(name, transform, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags)
            throws ClassNotFoundException, IOException {
        // runTransformers is ignored in this stub, and the class bytes are read exactly as stored,
        // unlike the loader's Mixin service, which runs its transformers on the class when asked.
        try (InputStream in = LOADER.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    static final class StderrLogger extends LoggerAdapterAbstract {
        StderrLogger(String name) { super(name); }
        @Override public String getType() { return "stderr"; }
        @Override public void catching(Level level, Throwable t) { log(level, "Catching", t); }
        @Override public <T extends Throwable> T throwing(T t) { log(Level.WARN, "Throwing", t); return t; }

        @Override public void log(Level level, String message, Throwable t) { log(level, message, new Object[] {t}); }

        @Override
        public void log(Level level, String message, Object... params) {
            if (level == Level.DEBUG || level == Level.TRACE) {
                return;
            }
            FormattedMessage formatted = new FormattedMessage(message, params);
            System.err.println("[" + getId() + "/" + level + "] " + formatted.getMessage());
            if (formatted.hasThrowable()) {
                formatted.getThrowable().printStackTrace();
            }
        }
    }
}
