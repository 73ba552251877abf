-- Schema of the example application and of the framework's own tables (PostgreSQL).
set client_min_messages = warning;

create sequence if not exists pk_sequence;

-- Sequences kept in a table (sequence.TableSequenceManager)
create table if not exists sequences (
    id bigint not null primary key,
    sequence varchar(60) not null unique,
    next_value bigint not null,
    cache integer not null,
    max_value bigint,
    next_range_min_value bigint,
    next_range_max_value bigint
);

-- Example application
create sequence if not exists customers_seq;
create table if not exists customers (
    id bigint not null primary key,
    name varchar(60) not null,
    cpf varchar(11),
    city varchar(40),
    active char(1),
    credit numeric(12,2),
    created_date date
);
