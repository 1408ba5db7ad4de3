package io.draveza.service.main.page.element;

/**
 * The detail an ActionFlowModel carries; each kind has its own serializer.
 */
public interface ActionDetail {
}
