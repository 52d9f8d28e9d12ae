(ns obvaren.app-db
  "Stand-in for the back end's application database: each model's rows held in memory.")

(def db
  "Atom of `{model [row ...]}`."
  (atom {}))

(defn- matches? [row [k v]]
  (if (and (vector? v) (= :in (first v)))
    (contains? (set (second v)) (get row k))
    (= v (get row k))))

(defn select [model & kvs]
  (filterv (fn [row] (every? #(matches? row %) (partition 2 kvs))) (get @db model)))

(defn select-one [model & kvs]
  (first (apply select model kvs)))

(defn select-fn-set [f model & kvs]
  (set (map f (apply select model kvs))))

(defn select-pk->fn [f model & kvs]
  (into {} (map (juxt :id f)) (apply select model kvs)))

(defn insert! [model rows]
  (swap! db update model (fnil into []) rows)
  rows)

(defn update! [model id changes]
  (swap! db update model (partial mapv #(if (= id (:id %)) (merge % changes) %))))
