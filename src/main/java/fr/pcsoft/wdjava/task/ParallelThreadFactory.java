package fr.pcsoft.wdjava.task;

import java.util.concurrent.ThreadFactory;

/**
 * Classe ThreadFactory pour créer des ParallelThread internes
 */
final class ParallelThreadFactory implements ThreadFactory {
  @Override
  public Thread newThread(Runnable r) {
    return new ParallelThread(r);
  }
}
