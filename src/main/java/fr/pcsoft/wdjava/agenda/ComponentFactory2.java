/*
 * Component factory; the parser builds each opened component with createEmpty.
 */
package fr.pcsoft.wdjava.agenda;

interface ComponentFactory2<T extends Component> {
	T createNew();
	T createEmpty();
}
